/*
 * Requests each configured URL through HttpUtils and records a success or failure message per URL.
 * Any failure fails the check, and the outcome is recorded as 1 or 0.
 */
package com.solretec.pub.start.check.impl;

import com.solretec.pub.net.http.HttpUtils;
import com.solretec.pub.start.check.AbstractCheck;

/**
 * http(s)连接测试<br>
 * <b>配置范例：</b><br>
	&lt;httpCheck caption="Http(s)连接测试"&gt;
		&lt;urls&gt;https://203.0.113.10:7080/app/login&lt;/urls&gt;
	&lt;/httpCheck&gt;
 * 多个url间以空白或换行分隔
 */
public class HttpCheck extends AbstractCheck {
    @Override
    public boolean check() {
        boolean isAllSucc = true;
        // URLs may be separated by newlines, carriage returns or spaces; the empty entries that
        // "\r\n" and repeated spaces leave are skipped.
        String https = CONF.getValue("startCheck/" + getElementName() + "/urls");
        https = https == null ? "" : https;
        String[] urls = https.split("\n|\r| ");
        for (String url : urls) {
            url = url.trim();
            if (url.length() == 0) {
                continue;
            }
            try {
                // Sets the static timeOut field, which every HttpUtils caller shares, to 30 before
                // each request.
                HttpUtils.timeOut = 30;
                HttpUtils.getResponse(url);
                addResult("Http连接测试成功 [url=" + url + "].");
            } catch (NumberFormatException e) {
                isAllSucc = false;
                addResult("配置的Http连接信息非法 [timeout=" + url + "].");
            } catch (Exception e) {
                isAllSucc = false;
                addResult("Http连接测试失败 [url=" + url + "].");
            }
        }

        // With no URLs configured the loop does nothing, and the check passes.
        if (isAllSucc) {
            this.addResult(1);
        } else {
            this.addResult(0);
        }
        return isAllSucc;
    }

    @Override
    public String getElementName() {
        result.setName("Http/https连接测试");
        return "httpCheck";
    }

}
