/* Stand-in for the navigation SDK host (not in the tree, not served): encodes request parameters as a form body. */
package com.baidu.navisdk.util.http.center;

import android.net.Uri;

import java.util.List;

public class HttpParams {
    public static String encode(List<HttpParam> params) {
        StringBuilder sb = new StringBuilder();
        for (HttpParam p : params) {
            if (sb.length() > 0) sb.append('&');
            sb.append(Uri.encode(p.name)).append('=').append(Uri.encode(p.value()));
        }
        return sb.toString();
    }
}
