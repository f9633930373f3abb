/*
 * Sends one HTTP request per getServices call through a RoboSpice SpiceManager bound to
 * RobotHttpService. The request is built from an ApiDetail's address, method and parameter names,
 * and the outcome is forwarded to a GeneralListener. The listener and context are mutable fields
 * that ApiService sets before each call.
 */
package com.fpt.api.nlp.service;

import android.content.Context;

import com.fpt.api.nlp.server.config.ApiDetail;
import com.fpt.robot.core.http.request.model.RequestTask;
import com.fpt.robot.core.http.request.model.Response;
import com.fpt.robot.core.http.service.RobotHttpService;
import com.octo.android.robospice.SpiceManager;

import org.springframework.http.HttpMethod;

class GeneralApiService<TResponse extends Response> {
    private GeneralListener<TResponse> listener;
    private Context mContext;

    public GeneralApiService(GeneralListener<TResponse> listener,
                             Context mContext) {
        this.listener = listener;
        this.mContext = mContext;
    }

    public void setListener(GeneralListener<TResponse> listener) {
        this.listener = listener;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A new SpiceManager is created on every call, and the current listener is captured in a final
     * local so that the anonymous task reports to the listener in effect when the call was made.
     */
    public void getServices(ApiDetail apiDetail, String[] params, GeneralRequest<TResponse> req) {
        SpiceManager spiceManager = new SpiceManager(RobotHttpService.class);
        final GeneralListener<TResponse> listener = this.listener;
        // Rebuilding the request from the template's result type means parameters and URL from
        // earlier calls do not carry over.
        req = new GeneralRequest<TResponse>(req.getResultType());

        req.setUrl(apiDetail.address);

        if (params != null) {
            // Values are paired with names by index, so apiDetail.params must be at least as long
            // as params. For example, config names ["text"] with values ["Hello."] add text=Hello.
            for (int i = 0; i < params.length; i++)
                req.addParams(apiDetail.params[i], params[i]);
        }

        // The comparison ignores case, so "get" is also treated as GET; any other method string,
        // such as "PUT", is sent as POST.
        if (apiDetail.method.equalsIgnoreCase("GET"))
            req.setHttpMethod(HttpMethod.GET);
        else
            req.setHttpMethod(HttpMethod.POST);

        RequestTask<TResponse, GeneralRequest<TResponse>> request = new RequestTask<TResponse, GeneralRequest<TResponse>>(spiceManager, req) {
            @Override
            public void onDataEmpty() {
                // An empty response is sent through onError so the listener always receives either
                // a response or an Exception.
                onError(new Exception("Response data is empty"));
            }

            @Override
            public void onDataSuccess(TResponse response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(Exception ex) {
                if (listener != null)
                    listener.onError(ex);
            }
        };

        request.start(mContext);
    }
}
