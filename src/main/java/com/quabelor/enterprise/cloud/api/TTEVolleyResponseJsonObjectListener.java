/*
 * Cloud-package alias of the core JSON object response listener.
 */
package com.quabelor.enterprise.cloud.api;

import com.quabelor.core.comp.api.VolleyResponseJsonObjectListener;

public interface TTEVolleyResponseJsonObjectListener extends VolleyResponseJsonObjectListener {
}
