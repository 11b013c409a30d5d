package com.zaldezo.mobile.datamodels.loginsignup

/**
 * [Provider] represents the owner of auth data. Each subtype carries a fixed provider name.
 **/
sealed class Provider(val providerName: String) {
    class Google(providerName: String) : Provider("Google")
    class Linkedin(providerName: String) : Provider("Linkedin")
    class Password(providerName: String) : Provider("Password")
}
