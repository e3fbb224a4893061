/*
 * Checks a card number with the Luhn checksum, after rejecting null, empty, or a length outside 15
 * to 19 characters.
 */
package com.jalsalia.vswxk.main.ui.util

/**
 * 银行卡号校验（Luhn 算法），卡号长度需在 15-19 位之间。
 * 具体校验过程是：
 * * 从右向左来看，每隔一位数字乘以2（从校验位开始隔位乘）
 * * 把各位上的数字（如果乘以2大于9，减去9）加起来
 * * 将最后结果对 10 取模，如果得出0说明校验通过，其他说明不通过
 */
object BankCardValidator {
    fun isValidCardNumber(cardNumber: String?): Boolean {
        if (cardNumber.isNullOrEmpty() || cardNumber.length < 15 || cardNumber.length > 19) {
            return false
        }
        var sum = 0
        val digits = cardNumber.reversed().toCharArray()
        for (j in digits.indices) {
            var digitValue = digits[j] - '0'
            // 从校验位（右起第一位）开始，隔位乘以 2
            if (j % 2 == 1) {
                digitValue *= 2
                if (digitValue > 9) {
                    // For doubled values 10 to 18, tens digit plus ones digit equals the value
                    // minus 9: 7 doubled is 14, giving 5.
                    digitValue = digitValue % 10 + 1
                }
            }
            sum += digitValue
        }
        return sum % 10 == 0
    }
}
