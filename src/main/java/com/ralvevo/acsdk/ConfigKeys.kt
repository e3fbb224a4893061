package com.ralvevo.acsdk

/**
 * Keys of the device report's fields. A key is reported by its code, the lower-case name
 * ("a1", "a000"); reports list their fields in declaration order.
 */
enum class ConfigKeys {
    A000, A002, A1, A2, A3, A4, A5, A6, A7, A8,
    A9, A10, A11, A12, A13, A14, A15, A16, A17, A18,
    A19, A22, A23, A24, A25, A28, A29, A32, A36, A41,
    A47, A48, A49, A50, A51, A52, A53, A54, A56, A59,
    A63, A64, A65, A66, A67, A68, A99, A100, A101, A103,
    A104, A105, A106, A108, A113, A114, A115, A116, A117, A118,
    A119, A120, A129, A191, A192, A196, A201, A202, A203, A208,
    A209, A214, A215, A220, A221, A230, A231, A257, A273, A274;

    val code: String
        get() = name.lowercase()
}
