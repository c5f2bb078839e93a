/*
 * Declares no fields or methods; @Keep stops shrinking from removing it.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

@Keep
public class CoreConfigResp {
}
