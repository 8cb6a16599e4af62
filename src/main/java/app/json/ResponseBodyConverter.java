package app.json;

import dc.e0_2;

import java.io.IOException;

import qd.f_2;

import rc.g_2;
import rc.h_2;

import w5.j_2;
import w5.m_2;

final class ResponseBodyConverter<T> implements f_2<e0_2, T> {
    private static final h_2 utf8Bom = h_2.d("EFBBBF");

    private final w5.h_2<T> adapter;

    ResponseBodyConverter(w5.h_2<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(e0_2 value) throws IOException {
        g_2 source = value.t();
        try {
            // Skip a leading UTF-8 byte order mark
            if (source.u0(0, utf8Bom)) {
                source.skip(utf8Bom.size());
            }

            m_2 reader = m_2.P(source);
            T result = adapter.c(reader);
            // Content after the first JSON value fails the conversion instead of being ignored.
            if (reader.R() != m_2.b_2.END_DOCUMENT) {
                throw new j_2("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // The body is closed on success and on every failure, including the trailing-content
            // check.
            value.close();
        }
    }
}
