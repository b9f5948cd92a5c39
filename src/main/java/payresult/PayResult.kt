package payresult

/**
 * The answer of Alipay's payV2; resultStatus "9000" means paid.
 */
class PayResult(rawResult: Map<String, String>?) {
    /**
     * null when the answer map or its "resultStatus" entry is missing.
     */
    val resultStatus: String? = rawResult?.get("resultStatus")
}
