/* Stand-in for xUtils 2.x (not served by any registry): the HTTP error the replacement HttpUtils reports. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
