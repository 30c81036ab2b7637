/*
 * Implements QService on a single Volley RequestQueue. Each method joins one of two base servers
 * with an EndPoint path, builds an anonymous request subclass that supplies headers (and form
 * fields for the token call), enqueues it and returns at once. Volley then calls the listener,
 * which parses the body with Gson into a response object and reports it with HTTP_OK. Its error
 * listener splits failures by status: codes below 500 go to onDataError, and everything else goes
 * to onNetworkError, including no response at all. Only obtainToken targets the auth server; every
 * other call targets the core server and sends the token string it is given, unchanged, as the
 * Authorization header.
 */
package com.calvetra.sdk.qtracker.data;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvetra.sdk.qtracker.data.iface.QService;
import com.calvetra.sdk.qtracker.data.listener.QServiceCallback;
import com.calvetra.sdk.qtracker.data.model.request.RouteRequest;
import com.calvetra.sdk.qtracker.data.model.response.BuildingResponse;
import com.calvetra.sdk.qtracker.data.model.response.CategoryResponse;
import com.calvetra.sdk.qtracker.data.model.response.FloorPlanResponse;
import com.calvetra.sdk.qtracker.data.model.response.NodeResponse;
import com.calvetra.sdk.qtracker.data.model.response.PathResponse;
import com.calvetra.sdk.qtracker.data.model.response.ProjectInfoResponse;
import com.calvetra.sdk.qtracker.data.model.response.RouteResponse;
import com.calvetra.sdk.qtracker.data.model.response.TokenResponse;
import com.calvetra.sdk.qtracker.utils.QLogger;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley service
 */

public class QVolleyService implements QService {

    /**
     * Compile-time OAuth form values, so every instance sends the same grant type, scope and
     * client identity with the user's credentials.
     */
    private static final String OAUTH_GRANT_TYPE = "password";
    private static final String OAUTH_SCOPE = "qtracker.mobile.sdk";
    private static final String OAUTH_CLIENT_ID = "qtracker-sdk";
    private static final String OAUTH_CLIENT_SECRET = "secret";


    /**
     * One queue per service instance, created and started by Volley.newRequestQueue; all requests
     * of this instance share its worker threads.
     */
    private RequestQueue mQueue;
    /**
     * Base URLs are joined to EndPoint paths by plain string concatenation, with no slash handling
     * in between.
     */
    private String mCoreServer;
    private String mAuthServer;


    /**
     * The context is used only to build the request queue.
     */
    public QVolleyService(Context context, String coreServer, String authServer) {
        mCoreServer = coreServer;
        mAuthServer = authServer;
        mQueue = Volley.newRequestQueue(context);
    }


    @Override
    public void obtainToken(final String user, final String password,
                            final QServiceCallback<TokenResponse> callback) {
        QLogger.d(this, "API Call=[%s], params=[%s]", "obtainToken", user);
        // The token request is the only one sent to the auth server.
        String url = mAuthServer + EndPoint.AUTH();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        QLogger.d(this, "API Call=[%s], success", "obtainToken");
                        // Volley's string listener receives only the body, so the status is
                        // reported as the constant HTTP_OK rather than the real code.
                        TokenResponse token = new Gson().fromJson(response, TokenResponse.class);
                        callback.onSuccess(token, HttpURLConnection.HTTP_OK);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null error or a missing networkResponse (a timeout or no connection) falls to
                // the network branch, as do 500 and above; for example 400 or 401 goes to
                // onDataError, while 502 goes to onNetworkError.
                if (error != null && error.networkResponse != null && error.networkResponse
                        .statusCode < 500) {
                    QLogger.d(this, "API Call=[%s], error=[%d]", "obtainToken", error
                            .networkResponse.statusCode);
                    callback.onDataError(error.networkResponse.statusCode);
                } else {
                    QLogger.d(this, "API Call=[%s], error=[%s]", "obtainToken", "network error");
                    callback.onNetworkError();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley builds the POST body of a StringRequest from these pairs, form-encoded,
                // so the username and password travel in the body, not the URL.
                Map<String, String> params = new HashMap<>();
                params.put("grant_type", OAUTH_GRANT_TYPE);
                params.put("scope", OAUTH_SCOPE);
                params.put("client_id", OAUTH_CLIENT_ID);
                params.put("client_secret", OAUTH_CLIENT_SECRET);
                params.put("username", user);
                params.put("password", password);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The header states the same form encoding that Volley uses when it encodes the
                // params above.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // No retry policy is set for this call, so Volley's default applies, unlike the data calls
        // below, which allow one 10 second attempt.
        mQueue.add(request);
    }

    @Override
    public void getProjectInfo(final String token, final QServiceCallback<ProjectInfoResponse>
            serviceCallback) {
        QLogger.d(this, "API Call=[%s]", "getProjectInfo");
        String url = mCoreServer + EndPoint.PROJECT();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        QLogger.d(this, "API Call=[%s], success", "getProjectInfo");
                        // The TypeToken here names a plain class, so it parses the same as passing
                        // ProjectInfoResponse.class.
                        ProjectInfoResponse projectInfo = new Gson().fromJson(response,
                                new TypeToken<ProjectInfoResponse>() {
                                }.getType());
                        serviceCallback.onSuccess(projectInfo, HttpURLConnection.HTTP_OK);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode < 500) {
                    QLogger.d(this, "API Call=[%s], error=[%d]", "getProjectInfo", error.networkResponse.statusCode);
                    serviceCallback.onDataError(error.networkResponse.statusCode);
                } else {
                    QLogger.d(this, "API Call=[%s], error=[%s]", "getProjectInfo", "network error");
                    serviceCallback.onNetworkError();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The token goes into the header exactly as given, so any scheme prefix the server
                // expects must already be part of the string.
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(request);

    }


    @Override
    public void getCategories(final String authorization, final QServiceCallback<List<CategoryResponse>>
            serviceCallback) {
        QLogger.d(this, "API Call=[%s]", "getCategories");
        String url = mCoreServer + EndPoint.CATEGORIES();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        QLogger.d(this, "API Call=[%s], success", "getCategories");
                        // A TypeToken is needed because List<CategoryResponse> loses its element
                        // type at runtime; without it Gson would fill the list with generic maps
                        // instead of CategoryResponse objects.
                        List<CategoryResponse> categories = new Gson().fromJson(response, new
                                TypeToken<List<CategoryResponse>>() {
                                }.getType());
                        serviceCallback.onSuccess(categories, HttpURLConnection.HTTP_OK);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode < 500) {
                    QLogger.d(this, "API Call=[%s], error=[%d]", "getBuildings", error.networkResponse.statusCode);
                    serviceCallback.onDataError(error.networkResponse.statusCode);
                } else {
                    QLogger.d(this, "API Call=[%s], error=[%s]", "getBuildings", "network error");
                    serviceCallback.onNetworkError();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authorization);
                return headers;
            }
        };
        // The timeout is 10000 ms with zero retries and no backoff, so there is one attempt only;
        // a server that takes 12 seconds yields a timeout with no networkResponse, which is
        // reported through onNetworkError.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0F));
        mQueue.add(request);

    }

    @Override
    public void getBuildings(final String authorization, final QServiceCallback<List<BuildingResponse>>
            serviceCallback) {
        QLogger.d(this, "API Call=[%s]", "getBuildings");
        // Unlike the per-building calls, this URL takes no parameter and lists every building.
        String url = mCoreServer + EndPoint.BUILDING();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        QLogger.d(this, "API Call=[%s], success", "getBuildings");
                        List<BuildingResponse> buildings = new Gson().fromJson(response, new
                                TypeToken<List<BuildingResponse>>() {
                                }.getType());
                        serviceCallback.onSuccess(buildings, HttpURLConnection.HTTP_OK);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode < 500) {
                    QLogger.d(this, "API Call=[%s], error=[%d]", "getBuildings", error.networkResponse.statusCode);
                    serviceCallback.onDataError(error.networkResponse.statusCode);
                } else {
                    QLogger.d(this, "API Call=[%s], error=[%s]", "getBuildings", "network error");
                    serviceCallback.onNetworkError();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authorization);
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0F));
        mQueue.add(request);
    }

    @Override
    public void getFloorPlansInBuilding(final String authorization, final String buildingId, final QServiceCallback<List<FloorPlanResponse>> serviceCallback) {
        QLogger.d(this, "API Call=[%s]", "get floorPlans in building");
        // EndPoint builds the path from the building id; the full URL is logged to help trace
        // which building was requested.
        String url = mCoreServer + EndPoint.FLOORPLAN_IN_BUILDING(buildingId);
        QLogger.d(this, "url = " + url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        QLogger.d(this, "API Call=[%s], success", "get floorPlans in building");
                        List<FloorPlanResponse> floorPlans = new Gson().fromJson(response, new
                                TypeToken<List<FloorPlanResponse>>() {
                                }.getType());
                        // The list is handed over as parsed; conversion to model types happens in
                        // the caller.
                        serviceCallback.onSuccess(floorPlans, HttpURLConnection.HTTP_OK);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode < 500) {
                    QLogger.d(this, "API Call=[%s], error=[%d]", "get floorPlans in building", error.networkResponse.statusCode);
                    serviceCallback.onDataError(error.networkResponse.statusCode);
                } else {
                    QLogger.d(this, "API Call=[%s], error=[%s]", "get floorPlans in building", "network error");
                    serviceCallback.onNetworkError();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authorization);
                return headers;
            }
        };

        // Same single 10 second attempt as the other data calls.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0F));
        mQueue.add(request);

    }

    @Override
    public void getNodesInBuilding(final String authorization, final String buildingId, final QServiceCallback<List<NodeResponse>> serviceCallback) {
        QLogger.d(this, "API Call=[%s]", "get nodes in building");
        // Same URL-building pattern as floor plans, only with the nodes path.
        String url = mCoreServer + EndPoint.NODES_IN_BUILDING(buildingId);
        QLogger.d(this, "url = " + url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        QLogger.d(this, "API Call=[%s], success", "get nodes in building");
                        List<NodeResponse> nodes = new Gson().fromJson(response, new
                                TypeToken<List<NodeResponse>>() {
                                }.getType());
                        // The success status is again the constant HTTP_OK, because the listener
                        // never sees the response code.
                        serviceCallback.onSuccess(nodes, HttpURLConnection.HTTP_OK);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode < 500) {
                    QLogger.d(this, "API Call=[%s], error=[%d]", "get floorPlans in building", error.networkResponse.statusCode);
                    serviceCallback.onDataError(error.networkResponse.statusCode);
                } else {
                    QLogger.d(this, "API Call=[%s], error=[%s]", "get floorPlans in building", "network error");
                    serviceCallback.onNetworkError();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authorization);
                return headers;
            }
        };

        // Nodes share the single-attempt policy, so a slow server is reported as a network error
        // and not retried.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0F));
        mQueue.add(request);

    }

    @Override
    public void getPathsInBuilding(final String authorization, final String buildingId, final QServiceCallback<List<PathResponse>> serviceCallback) {
        QLogger.d(this, "API Call=[%s]", "get paths in building");
        // Paths use the same building-scoped URL scheme as floor plans and nodes.
        String url = mCoreServer + EndPoint.PATHS_IN_BUILDING(buildingId);
        QLogger.d(this, "url = " + url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        QLogger.d(this, "API Call=[%s], success", "get paths in building");
                        List<PathResponse> paths = new Gson().fromJson(response, new
                                TypeToken<List<PathResponse>>() {
                                }.getType());
                        // Parsing goes through the same TypeToken approach as the other list
                        // calls, so a JSON array is expected.
                        serviceCallback.onSuccess(paths, HttpURLConnection.HTTP_OK);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode < 500) {
                    QLogger.d(this, "API Call=[%s], error=[%d]", "get floorPlans in building", error.networkResponse.statusCode);
                    serviceCallback.onDataError(error.networkResponse.statusCode);
                } else {
                    QLogger.d(this, "API Call=[%s], error=[%s]", "get floorPlans in building", "network error");
                    serviceCallback.onNetworkError();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authorization);
                return headers;
            }
        };

        // The timeout setting matches the other core-server calls, so maintainers changing one
        // should check them all.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0F));
        mQueue.add(request);

    }

    @Override
    public void getRoute(final String authorization, final RouteRequest routeRequest, final QServiceCallback<RouteResponse> serviceCallback) {
        QLogger.d(this, "API Call=[%s]", "get route");
        // Both node ids are logged before the request is built, so they appear even if building
        // the body fails.
        QLogger.d(this, "source = [%d], destination = [%d]", routeRequest.getFromNode(), routeRequest.getToNode());
        try {
            String url = mCoreServer + EndPoint.ROUTE();
            QLogger.d(this, "url = " + url);
            // Gson first turns RouteRequest into JSON text using its field mapping, and org.json
            // then reparses that text, because JsonObjectRequest only accepts a JSONObject body.
            String requestJson = new Gson().toJson(routeRequest);
            JSONObject body = new JSONObject(requestJson);
            // Unlike the other calls, this is a POST with a JSON body, and JsonObjectRequest
            // parses the reply as a JSON object.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            QLogger.d(this, "API Call=[%s], success", "get route");
                            // The JSONObject is turned back into text so that Gson can map it onto
                            // RouteResponse fields.
                            RouteResponse routeResponse = new Gson().fromJson(response.toString(), RouteResponse.class);
                            serviceCallback.onSuccess(routeResponse, HttpURLConnection.HTTP_OK);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode < 500) {
                        QLogger.d(this, "API Call=[%s], error=[%d]", "getRoute", error.networkResponse.statusCode);
                        serviceCallback.onDataError(error.networkResponse.statusCode);
                    } else {
                        QLogger.d(this, "API Call=[%s], error=[%s]", "getRoute", "network error");
                        serviceCallback.onNetworkError();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", authorization);
                    return headers;
                }
            };
            // The route call uses the same 10 second, zero-retry policy as the list calls.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0F));
            mQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
