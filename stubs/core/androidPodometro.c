/*
 * Stand-in for the pedometer, libandroidPodometro.so, which can't be had here (the SDK's
 * NativePedometer loads it). It is no dead reckoning: it finds steps as peaks of the acceleration's
 * magnitude and, at each step, reports the pose that the positioning core last set on it, without
 * moving it. The gyroscope, magnetic and pressure readings are taken and not used.
 */
#include <jni.h>
#include <math.h>

static int initialized, has_pose, above_threshold;
static float pose_x, pose_y, pose_alpha;

JNIEXPORT jlong JNICALL Java_es_zaltaren_sdk_v1_nat_NativePedometer_newPedometer__Z(
        JNIEnv *env, jobject pedometer, jboolean useAdaptivePocketMode) {
    initialized = has_pose = above_threshold = 0;
    return 1;
}

JNIEXPORT void JNICALL Java_es_zaltaren_sdk_v1_nat_NativePedometer_initDeadReckoning(JNIEnv *env, jobject pedometer) {
    initialized = 1;
}

JNIEXPORT void JNICALL Java_es_zaltaren_sdk_v1_nat_NativePedometer_stopDeadReckoning(JNIEnv *env, jobject pedometer) {
    initialized = 0;
}

JNIEXPORT jboolean JNICALL Java_es_zaltaren_sdk_v1_nat_NativePedometer_isInitialized(JNIEnv *env, jobject pedometer) {
    return initialized ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_es_zaltaren_sdk_v1_nat_NativePedometer_setServerPose(
        JNIEnv *env, jobject pedometer, jfloat x, jfloat y, jfloat alpha) {
    pose_x = x;
    pose_y = y;
    pose_alpha = alpha;
    has_pose = 1;
}

JNIEXPORT void JNICALL Java_es_zaltaren_sdk_v1_nat_NativePedometer_sendAcc(
        JNIEnv *env, jobject pedometer, jfloatArray values, jfloat certainty) {
    jfloat a[3];
    (*env)->GetFloatArrayRegion(env, values, 0, 3, a);
    float magnitude = sqrtf(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]);
    /* A step: the magnitude rises over 11.5 m/s², after having fallen under 10.5. */
    if (magnitude < 10.5f) {
        above_threshold = 0;
    } else if (magnitude > 11.5f && !above_threshold) {
        above_threshold = 1;
        if (initialized && has_pose) {
            jfloat pose[5] = {pose_x, pose_y, pose_alpha, 0.0f, 0.0f};
            jfloatArray data = (*env)->NewFloatArray(env, 5);
            (*env)->SetFloatArrayRegion(env, data, 0, 5, pose);
            jmethodID receive = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, pedometer), "receivePose", "([F)V");
            (*env)->CallVoidMethod(env, pedometer, receive, data);
        }
    }
}

JNIEXPORT void JNICALL Java_es_zaltaren_sdk_v1_nat_NativePedometer_sendGyro(
        JNIEnv *env, jobject pedometer, jfloatArray values, jfloat certainty) {
}

JNIEXPORT void JNICALL Java_es_zaltaren_sdk_v1_nat_NativePedometer_sendMagneticField(
        JNIEnv *env, jobject pedometer, jfloatArray values, jint statMagCompass, jfloat certainty) {
}

JNIEXPORT void JNICALL Java_es_zaltaren_sdk_v1_nat_NativePedometer_sendPressure(
        JNIEnv *env, jobject pedometer, jlong timestamp, jfloat height, jfloat temperature) {
}

/* The rotation about the vertical axis by angle (radians), row by row. */
JNIEXPORT jfloatArray JNICALL Java_es_zaltaren_sdk_v1_nat_NativePedometer_getRotationMatrix(
        JNIEnv *env, jobject pedometer, jfloat angle) {
    jfloat m[9] = {cosf(angle), -sinf(angle), 0.0f, sinf(angle), cosf(angle), 0.0f, 0.0f, 0.0f, 1.0f};
    jfloatArray matrix = (*env)->NewFloatArray(env, 9);
    (*env)->SetFloatArrayRegion(env, matrix, 0, 9, m);
    return matrix;
}
