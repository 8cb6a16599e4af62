/*
 * Stand-in for the positioning core, libserver.so, which can't be had here (the SDK's NativeCore
 * loads it). It is no positioning engine: it keeps the building and default floor of the last
 * configuration and the last position set on it (a GPS location in the building's plane), and
 * answers that position and each BLE or Wi-Fi scan with that pose. Before a position is set it
 * answers nothing.
 * Messages and responses are the protobuf messages of src/main/protobuf.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

static int64_t building_id, floor_id;
static int has_position;
static float pos_x, pos_y, pos_angle, pos_accuracy;

static uint64_t read_varint(const uint8_t **p, const uint8_t *end) {
    uint64_t value = 0;
    for (int shift = 0; *p < end && shift < 64; shift += 7) {
        uint8_t byte = *(*p)++;
        value |= (uint64_t) (byte & 0x7f) << shift;
        if (!(byte & 0x80)) break;
    }
    return value;
}

/* Finds field number `field` in a message: its varint or 32-bit value, or its bytes. */
static int find(const uint8_t *p, size_t len, int field, uint64_t *value, const uint8_t **data, size_t *size) {
    const uint8_t *end = p + len;
    while (p < end) {
        uint64_t key = read_varint(&p, end);
        int number = (int) (key >> 3), wire = (int) (key & 7);
        uint64_t v = 0;
        const uint8_t *d = NULL;
        size_t n = 0;
        if (wire == 0) {
            v = read_varint(&p, end);
        } else if (wire == 1) {
            p += 8;
        } else if (wire == 2) {
            n = (size_t) read_varint(&p, end);
            d = p;
            p += n;
        } else if (wire == 5) {
            uint32_t bits;
            memcpy(&bits, p, 4);
            v = bits;
            p += 4;
        } else {
            return 0;
        }
        if (number == field) {
            if (value) *value = v;
            if (data) *data = d;
            if (size) *size = n;
            return 1;
        }
    }
    return 0;
}

static float to_float(uint64_t bits) {
    uint32_t b = (uint32_t) bits;
    float f;
    memcpy(&f, &b, 4);
    return f;
}

static float float_field(const uint8_t *p, size_t len, int field) {
    uint64_t bits = 0;
    return find(p, len, field, &bits, NULL, NULL) ? to_float(bits) : 0.0f;
}

static uint8_t *put_varint(uint8_t *out, uint64_t value) {
    do {
        uint8_t byte = value & 0x7f;
        value >>= 7;
        *out++ = byte | (value ? 0x80 : 0);
    } while (value);
    return out;
}

static uint8_t *put_float(uint8_t *out, int field, float value) {
    out = put_varint(out, ((uint64_t) field << 3) | 5);
    memcpy(out, &value, 4);
    return out + 4;
}

JNIEXPORT void JNICALL Java_es_zaltaren_sdk_v1_provider_inphone_NativeCore_load(
        JNIEnv *env, jobject core, jstring userId, jobjectArray files, jchar whichMsg) {
    has_position = 0;
}

JNIEXPORT void JNICALL Java_es_zaltaren_sdk_v1_provider_inphone_NativeCore_stop(JNIEnv *env, jobject core) {
    has_position = 0;
}

JNIEXPORT void JNICALL Java_es_zaltaren_sdk_v1_provider_inphone_NativeCore_sendProtobufMessage(
        JNIEnv *env, jobject core, jbyteArray bytes) {
    jsize len = (*env)->GetArrayLength(env, bytes);
    uint8_t message[len > 0 ? len : 1];
    (*env)->GetByteArrayRegion(env, bytes, 0, len, (jbyte *) message);

    uint64_t timestamp = 0, value;
    const uint8_t *sub, *inner;
    size_t subLen, innerLen;
    find(message, len, 2, &timestamp, NULL, NULL);
    if (find(message, len, 3, &value, NULL, NULL)) building_id = (int64_t) value;
    if (find(message, len, 5, NULL, &sub, &subLen)) {               /* config */
        floor_id = find(sub, subLen, 3, &value, NULL, NULL) ? (int64_t) value : 0;
        return;
    }
    if (find(message, len, 7, NULL, &sub, &subLen)) {               /* set */
        if (find(sub, subLen, 2, NULL, &sub, &subLen)) {             /* gnss location */
            if (find(sub, subLen, 2, NULL, &inner, &innerLen)) {     /* cartesian position */
                pos_x = float_field(inner, innerLen, 1);
                pos_y = float_field(inner, innerLen, 2);
                pos_angle = float_field(inner, innerLen, 3);
                has_position = 1;
            }
            if (find(sub, subLen, 1, NULL, &inner, &innerLen)) {     /* GPS */
                pos_accuracy = float_field(inner, innerLen, 3);
            }
        }
    } else if (!find(message, len, 8, NULL, NULL, NULL) && !find(message, len, 9, NULL, NULL, NULL)) {
        return;                                                      /* neither a position nor a scan */
    }
    if (!has_position) {
        return;
    }
    uint8_t response[64], *out = response;
    out = put_varint(out, 1 << 3);
    out = put_varint(out, timestamp);
    out = put_varint(out, 4 << 3);
    out = put_varint(out, (uint64_t) building_id);
    out = put_varint(out, 5 << 3);
    out = put_varint(out, (uint64_t) floor_id);
    out = put_float(out, 6, pos_x);
    out = put_float(out, 7, pos_y);
    out = put_float(out, 8, pos_angle);
    out = put_float(out, 9, pos_accuracy);

    jbyteArray pose = (*env)->NewByteArray(env, (jsize) (out - response));
    (*env)->SetByteArrayRegion(env, pose, 0, (jsize) (out - response), (jbyte *) response);
    jmethodID receive = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, core), "receiveProtobufPose", "([B)V");
    (*env)->CallVoidMethod(env, core, receive, pose);
}
