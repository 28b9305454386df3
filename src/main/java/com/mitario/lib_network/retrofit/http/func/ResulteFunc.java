package com.mitario.lib_network.retrofit.http.func;

import com.mitario.lib_network.retrofit.exception.ApiException;
import com.mitario.lib_network.retrofit.exception.FactoryException;

import io.reactivex.functions.Function;

/**
 * Passes the answer's text on; an empty answer fails the request.
 */
public class ResulteFunc implements Function<Object, Object> {

    @Override
    public Object apply(Object o) throws Exception {
        if (o == null || "".equals(o.toString())) {
            throw new ApiException(null, FactoryException.JSON_ERROR, "数据为空");
        }
        return o;
    }
}
