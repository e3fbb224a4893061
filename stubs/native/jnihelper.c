/*
 * Stand-in for the app's native security library libJniHelper.so (the static natives of
 * com.synerel.sdk.base.jni.JniHelper), which no registry serves, written from its callers only: aE turns a text into
 * bytes (its UTF-8 bytes XORed with a fixed key stream) that aD turns back into the text; getSignHash, getSSignHash
 * and getVUSign give the SHA-1, as lowercase hex, of the parameters sorted by key ("k=v" joined by "&") followed by
 * "&" and the path or user token when there is one; getSKey gives the SHA-1 hex of the app's package name.
 * It holds no key of the real library and decodes nothing but what aE made. Only the natives the app calls are here.
 * build/prepare.sh compiles it for this machine into target/native.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* ---- SHA-1 (FIPS 180-4) ---- */

typedef struct { uint32_t h[5]; uint64_t len; unsigned char buf[64]; size_t n; } sha1_ctx;

static uint32_t rol(uint32_t x, int s) { return (x << s) | (x >> (32 - s)); }

static void sha1_block(sha1_ctx *c, const unsigned char *p) {
    uint32_t w[80], a = c->h[0], b = c->h[1], d = c->h[3], e = c->h[4], cc = c->h[2];
    for (int i = 0; i < 16; i++) w[i] = (uint32_t) p[4 * i] << 24 | p[4 * i + 1] << 16 | p[4 * i + 2] << 8 | p[4 * i + 3];
    for (int i = 16; i < 80; i++) w[i] = rol(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);
    for (int i = 0; i < 80; i++) {
        uint32_t f, k;
        if (i < 20) { f = (b & cc) | (~b & d); k = 0x5A827999; }
        else if (i < 40) { f = b ^ cc ^ d; k = 0x6ED9EBA1; }
        else if (i < 60) { f = (b & cc) | (b & d) | (cc & d); k = 0x8F1BBCDC; }
        else { f = b ^ cc ^ d; k = 0xCA62C1D6; }
        uint32_t t = rol(a, 5) + f + e + k + w[i];
        e = d; d = cc; cc = rol(b, 30); b = a; a = t;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d; c->h[4] += e;
}

static void sha1_init(sha1_ctx *c) {
    static const uint32_t h0[5] = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};
    memcpy(c->h, h0, sizeof h0); c->len = 0; c->n = 0;
}

static void sha1_update(sha1_ctx *c, const void *data, size_t len) {
    const unsigned char *p = data;
    c->len += len;
    while (len--) {
        c->buf[c->n++] = *p++;
        if (c->n == 64) { sha1_block(c, c->buf); c->n = 0; }
    }
}

/* Writes the digest as 40 lowercase hex digits and a NUL into hex. */
static void sha1_hex(sha1_ctx *c, char hex[41]) {
    uint64_t bits = c->len * 8;
    unsigned char pad = 0x80, zero = 0, lenb[8];
    sha1_update(c, &pad, 1);
    while (c->n != 56) sha1_update(c, &zero, 1);
    for (int i = 0; i < 8; i++) lenb[i] = (unsigned char) (bits >> (56 - 8 * i));
    sha1_update(c, lenb, 8);
    for (int i = 0; i < 20; i++) {
        unsigned v = (c->h[i / 4] >> (24 - 8 * (i % 4))) & 0xff;
        hex[2 * i] = "0123456789abcdef"[v >> 4];
        hex[2 * i + 1] = "0123456789abcdef"[v & 15];
    }
    hex[40] = 0;
}

/* ---- Java helpers ---- */

/* String.valueOf(obj)'s UTF-8 bytes, malloc'd and NUL-ended (*len without the NUL); NULL for a null obj. */
static char *utf8_of(JNIEnv *env, jobject obj, jsize *len) {
    if (obj == NULL) return NULL;
    jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
    jstring s = (*env)->CallObjectMethod(env, obj,
            (*env)->GetMethodID(env, objectClass, "toString", "()Ljava/lang/String;"));
    if ((*env)->ExceptionCheck(env) || s == NULL) return NULL;
    jbyteArray bytes = (*env)->CallObjectMethod(env, s,
            (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/String"), "getBytes", "(Ljava/lang/String;)[B"),
            (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env) || bytes == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, bytes);
    char *out = malloc((size_t) n + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) out);
    out[n] = 0;
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, s);
    if (len != NULL) *len = n;
    return out;
}

/* ---- aE / aD: a fixed key stream XORed over the bytes, which undoes itself ---- */

/* The n bytes with the key stream XORed over them, as a new Java array; frees bytes. */
static jbyteArray keystream(JNIEnv *env, unsigned char *bytes, jsize n) {
    for (jsize i = 0; i < n; i++) bytes[i] ^= (unsigned char) (0x5a + 31 * i);
    jbyteArray out = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) bytes);
    free(bytes);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_synerel_sdk_base_jni_JniHelper_aE(JNIEnv *env, jclass cls, jobject context,
        jstring input) {
    jsize n = 0;
    char *bytes = utf8_of(env, input, &n);
    if (bytes == NULL) return NULL;
    return keystream(env, (unsigned char *) bytes, n);
}

JNIEXPORT jbyteArray JNICALL Java_com_synerel_sdk_base_jni_JniHelper_aD(JNIEnv *env, jclass cls, jobject context,
        jbyteArray input) {
    if (input == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, input);
    unsigned char *bytes = malloc((size_t) n + 1);
    (*env)->GetByteArrayRegion(env, input, 0, n, (jbyte *) bytes);
    return keystream(env, bytes, n);
}

/* ---- signatures ---- */

typedef struct { char *key, *value; } param;

static int by_key(const void *a, const void *b) { return strcmp(((const param *) a)->key, ((const param *) b)->key); }

/* SHA-1 hex of the map's entries sorted by key ("k=v" joined by "&"; null keys and values left out), then "&" and the
 * tail when it is given and not empty. */
static jstring sign(JNIEnv *env, jobject params, jstring tail) {
    sha1_ctx c;
    sha1_init(&c);
    int written = 0;
    if (params != NULL) {
        jobject set = (*env)->CallObjectMethod(env, params, (*env)->GetMethodID(env,
                (*env)->FindClass(env, "java/util/Map"), "entrySet", "()Ljava/util/Set;"));
        if ((*env)->ExceptionCheck(env)) return NULL;
        jobjectArray entries = (*env)->CallObjectMethod(env, set, (*env)->GetMethodID(env,
                (*env)->FindClass(env, "java/util/Collection"), "toArray", "()[Ljava/lang/Object;"));
        if ((*env)->ExceptionCheck(env)) return NULL;
        jclass entryClass = (*env)->FindClass(env, "java/util/Map$Entry");
        jmethodID getKey = (*env)->GetMethodID(env, entryClass, "getKey", "()Ljava/lang/Object;");
        jmethodID getValue = (*env)->GetMethodID(env, entryClass, "getValue", "()Ljava/lang/Object;");
        jsize count = (*env)->GetArrayLength(env, entries), kept = 0;
        param *list = calloc((size_t) count + 1, sizeof(param));
        for (jsize i = 0; i < count; i++) {
            jobject entry = (*env)->GetObjectArrayElement(env, entries, i);
            jobject k = (*env)->CallObjectMethod(env, entry, getKey);
            jobject v = (*env)->ExceptionCheck(env) ? NULL : (*env)->CallObjectMethod(env, entry, getValue);
            char *key = (*env)->ExceptionCheck(env) ? NULL : utf8_of(env, k, NULL);
            char *value = key == NULL ? NULL : utf8_of(env, v, NULL);
            if (key != NULL && value != NULL) { list[kept].key = key; list[kept].value = value; kept++; }
            else { free(key); free(value); }
            (*env)->DeleteLocalRef(env, entry);
            (*env)->DeleteLocalRef(env, k);
            (*env)->DeleteLocalRef(env, v);
        }
        qsort(list, (size_t) kept, sizeof(param), by_key);
        for (jsize i = 0; i < kept; i++) {
            if (written++) sha1_update(&c, "&", 1);
            sha1_update(&c, list[i].key, strlen(list[i].key));
            sha1_update(&c, "=", 1);
            sha1_update(&c, list[i].value, strlen(list[i].value));
            free(list[i].key);
            free(list[i].value);
        }
        free(list);
    }
    jsize n = 0;
    char *t = utf8_of(env, tail, &n);
    if (t != NULL && n > 0) {
        sha1_update(&c, "&", 1);
        sha1_update(&c, t, (size_t) n);
    }
    free(t);
    if ((*env)->ExceptionCheck(env)) return NULL;
    char hex[41];
    sha1_hex(&c, hex);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jstring JNICALL Java_com_synerel_sdk_base_jni_JniHelper_getSignHash(JNIEnv *env, jclass cls,
        jobject context, jobject params, jstring path) {
    return sign(env, params, path);
}

JNIEXPORT jstring JNICALL Java_com_synerel_sdk_base_jni_JniHelper_getSSignHash(JNIEnv *env, jclass cls,
        jobject context, jobject params, jstring path) {
    return sign(env, params, path);
}

JNIEXPORT jstring JNICALL Java_com_synerel_sdk_base_jni_JniHelper_getVUSign(JNIEnv *env, jclass cls,
        jobject context, jobject params, jstring userToken) {
    return sign(env, params, userToken);
}

/* The skey: SHA-1 hex of the package name of the context the app passes ("" without one). */
JNIEXPORT jstring JNICALL Java_com_synerel_sdk_base_jni_JniHelper_getSKey(JNIEnv *env, jclass cls, jobject context) {
    char *name = NULL;
    jsize n = 0;
    if (context != NULL) {
        jobject pkg = (*env)->CallObjectMethod(env, context, (*env)->GetMethodID(env,
                (*env)->GetObjectClass(env, context), "getPackageName", "()Ljava/lang/String;"));
        if ((*env)->ExceptionCheck(env)) return NULL;
        name = utf8_of(env, pkg, &n);
    }
    sha1_ctx c;
    sha1_init(&c);
    if (name != NULL) sha1_update(&c, name, (size_t) n);
    free(name);
    char hex[41];
    sha1_hex(&c, hex);
    return (*env)->NewStringUTF(env, hex);
}
