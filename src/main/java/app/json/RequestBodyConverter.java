package app.json;

import dc.c0_2;
import dc.x_2;

import java.io.IOException;

import qd.f_2;

import rc.e_2;

import w5.h_2;
import w5.r_2;

final class RequestBodyConverter<T> implements f_2<T, c0_2> {
    private static final x_2 jsonMediaType =
            x_2.e("application/json; charset=UTF-8");

    private final h_2<T> adapter;

    RequestBodyConverter(h_2<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public c0_2 convert(T value) throws IOException {
        // The value is written in full to an in-memory buffer before the body is built from its
        // contents.
        e_2 buffer = new e_2();
        r_2 writer = r_2.D(buffer);
        adapter.j(writer, value);
        return c0_2.d(jsonMediaType, buffer.M0());
    }
}
