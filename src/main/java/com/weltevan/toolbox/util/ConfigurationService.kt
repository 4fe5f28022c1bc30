/*
 * Chooses which server option the app uses and stores that choice under the key "kHpsURL". When
 * SERVER_SELECTION is on, a stored value is reused. Otherwise the build environment decides, and
 * the result is written back each time.
 */
package com.weltevan.toolbox.util

import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.configuration.FeatureFlag

class ConfigurationService {
    companion object {
        // Stores the selected server option locally
        fun saveServerData(data: ServerOption) {
            UserService.saveIntValue(data.value, "kHpsURL")
        }

        fun getServerData(): ServerOption {
            var option: ServerOption
            if (FeatureFlag.SERVER_SELECTION.isEnabled()){
                val value = UserService.getIntValue("kHpsURL")
                // A stored value of zero or less means there is no usable choice, so the code
                // falls back to QA and saves it.
                if (value > 0){
                    option  = ServerOption.getOption(value)
                }else{
                    option = ServerOption.QA
                    UserService.saveIntValue(option.value, "kHpsURL")
                }
            }else{
                // Only an environment of exactly "PROD" selects PRODUCTION, and every other value
                // selects STAGING.
                option = if (BuildConfiguration.environment == "PROD") ServerOption.PRODUCTION else ServerOption.STAGING
                UserService.saveIntValue(option.value, "kHpsURL")
            }

            return option
        }
    }
}
