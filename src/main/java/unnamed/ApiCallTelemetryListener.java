/*
 * Builds a completion listener that logs one method-invocation telemetry entry for a Google API
 * call and hands it to the GoogleApiManager. create checks the root telemetry configuration, and
 * the connection's own configuration when one is available, to decide whether any listener is made
 * and whether start timestamps are captured. onComplete runs those checks again when the task
 * finishes, turns the task outcome into status and connection-result codes, measures the duration,
 * and passes a MethodInvocation with batch limits to the manager. getConnectionTelemetry is the
 * gate both share. A null from create means no listener is attached.
 */
package unnamed;

import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.api.internal.zabq;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.RootTelemetryConfigManager;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ApiCallTelemetryListener implements OnCompleteListener {
    public final GoogleApiManager manager;
    public final int clientId;
    public final ApiKey apiKey;
    /**
     * Wall-clock start time; zero means create chose not to capture timing, and onComplete reads
     * zero that way.
     */
    public final long startTimeMillis;
    /**
     * Monotonic start time used only for the elapsed duration, so changes to the wall clock do not
     * affect it.
     */
    public final long startElapsedRealtime;

    public ApiCallTelemetryListener(GoogleApiManager manager, int clientId, ApiKey apiKey, long startTimeMillis, long startElapsedRealtime, String target, String targetType) {
        this.manager = manager;
        this.clientId = clientId;
        this.apiKey = apiKey;
        this.startTimeMillis = startTimeMillis;
        this.startElapsedRealtime = startElapsedRealtime;
    }

    /**
     * Returns null whenever manager.c() is false, when root telemetry disables invocation logging,
     * when the client is not a BaseGmsClient, or when the connection gate rejects the call.
     */
    public static ApiCallTelemetryListener create(GoogleApiManager manager, int clientId, ApiKey apiKey) {
        if (!manager.c()) {
            return null;
        } else {
            RootTelemetryConfiguration telemetryConfiguration = RootTelemetryConfigManager.getInstance().getConfig();
            // Starts as true so that a null root configuration still produces a listener that
            // captures timing.
            boolean shouldCollectTiming = true;

            if (telemetryConfiguration != null) {
                if (telemetryConfiguration.getMethodInvocationTelemetryEnabled()) {
                    // The root timing flag is the first choice and may be replaced below by the
                    // connection's own flag.
                    shouldCollectTiming = telemetryConfiguration.getMethodTimingTelemetryEnabled();
                    zabq<?> client = manager.q(apiKey);
                    if (client != null) {
                        // A null client skips this block and still gets a listener with the root
                        // timing choice; only a client of another type is refused.
                        if (client.zaf() instanceof BaseGmsClient) {
                            BaseGmsClient client1 = (BaseGmsClient)client.zaf();
                            // The connection configuration is consulted only when connection info
                            // exists and the client is not mid-connect; otherwise the root flag
                            // stands.
                            if (client1.hasConnectionInfo() && !client1.isConnecting()) {
                                ConnectionTelemetryConfiguration config = getConnectionTelemetry(client, client1, clientId);
                                if (config == null) {
                                    return null;
                                }

                                client.v();
                                shouldCollectTiming = config.getMethodTimingTelemetryEnabled();
                            }
                        } else {
                            return null;
                        }
                    }
                } else {
                    return null;
                }
            }

            // When timing is off, both start values are zero, which later suppresses all duration
            // fields.
            return new ApiCallTelemetryListener(manager, clientId, apiKey, shouldCollectTiming ? System.currentTimeMillis() : 0L, shouldCollectTiming ? SystemClock.elapsedRealtime() : 0L, null, null);
        }
    }

    /**
     * Returns the connection configuration only when invocation telemetry is enabled, clientId
     * passes the key lists and connection.n() is below the logging limit, otherwise null. A
     * present allowlist takes precedence and the disallowlist is then ignored: allowlist {3,7}
     * with clientId 5 gives null; no allowlist and disallowlist {5} gives null; neither list lets
     * the call through.
     */
    public static ConnectionTelemetryConfiguration getConnectionTelemetry(zabq connection, BaseGmsClient client, int clientId) {
        ConnectionTelemetryConfiguration config = client.getTelemetryConfiguration();
        if (config != null) {
            if (config.getMethodInvocationTelemetryEnabled()) {
                int[] allowList = config.getMethodInvocationMethodKeyAllowlist();
                if (allowList == null) {
                    int[] disallowList = config.getMethodInvocationMethodKeyDisallowlist();
                    if (disallowList != null && ArrayUtils.contains(disallowList, clientId)) {
                        return null;
                    }
                } else if (!ArrayUtils.contains(allowList, clientId)) {
                    return null;
                }

                // Strict comparison: with a maximum of 10, n() equal to 10 already returns null.
                if (connection.n() < config.getMaxMethodInvocationsLogged()) {
                    return config;
                }
            }
        }

        return null;
    }

    @Override
    public final void onComplete(Task task) {
        // Reads the root configuration again rather than keeping the one create saw, so both gates
        // are evaluated at start and at completion.
        if (this.manager.c()) {
            RootTelemetryConfiguration config = RootTelemetryConfigManager.getInstance().getConfig();
            // Unlike create, a null root configuration does not stop logging here; the defaults in
            // the else branch apply instead.
            if (config == null || config.getMethodInvocationTelemetryEnabled()) {
                zabq info = this.manager.q(apiKey);
                if (info != null) {
                    if (info.zaf() instanceof BaseGmsClient) {
                        BaseGmsClient client = (BaseGmsClient)info.zaf();
                        long startTime = this.startTimeMillis;
                        int statusCode = 0;
                        // A positive start time is the only sign that create captured timing.
                        boolean canCollectClientTiming = startTime > 0L;
                        int serviceId = client.getGCoreServiceId();
                        int rateLimitWindowMillis;
                        int maxCalls;
                        int connectionResultCode = -1;
                        int gCoreApiVersion;
                        if (config != null) {
                            canCollectClientTiming = canCollectClientTiming & config.getMethodTimingTelemetryEnabled();
                            rateLimitWindowMillis = config.getBatchPeriodMillis();
                            maxCalls = config.getMaxMethodInvocationsInBatch();
                            gCoreApiVersion = config.getVersion();
                            if (client.hasConnectionInfo() && !client.isConnecting()) {
                                final ConnectionTelemetryConfiguration connectionConfig = getConnectionTelemetry(info, client, this.clientId);
                                if (connectionConfig == null) {
                                    return;
                                }

                                // The connection configuration overrides the timing flag and the
                                // call limit, but the batch period and version still come from the
                                // root configuration.
                                canCollectClientTiming = connectionConfig.getMethodTimingTelemetryEnabled() && this.startTimeMillis > 0L;
                                maxCalls = connectionConfig.getMaxMethodInvocationsLogged();
                            }
                        } else {
                            gCoreApiVersion = 0;
                            // Without a root configuration the batch allows 100 calls per 5000 ms
                            // with version 0.
                            maxCalls = 100;
                            rateLimitWindowMillis = 5000;
                        }

                        GoogleApiManager apiManager = this.manager;

                        // Code mapping: success gives 0 and 0; cancellation gives 100 and -1; an
                        // ApiException gives its status code and, if present, its connection
                        // result's error code, else -1; any other failure gives 101 and -1.
                        if (task.isSuccessful()) {
                            statusCode = 0;
                            connectionResultCode = 0;
                        } else if (task.isCanceled()) {
                            statusCode = 100;
                            connectionResultCode = -1;
                        } else {
                            Exception exception = task.getException();
                            if (exception instanceof ApiException) {
                                Status status = ((ApiException)exception).getStatus();
                                statusCode = status.getStatusCode();
                                ConnectionResult connectionResult = status.getConnectionResult();
                                if (connectionResult != null) {
                                    connectionResultCode = connectionResult.getErrorCode();
                                }
                            } else {
                                statusCode = 101;
                            }
                        }

                        long startTimeUnixEpochMillis = 0L;
                        long endTimeMillis = 0L;
                        int elapsedTimeMillis = -1;
                        if (canCollectClientTiming) {
                            startTimeUnixEpochMillis = this.startTimeMillis;
                            long startTimeRealTimeMillis = this.startElapsedRealtime;
                            endTimeMillis = System.currentTimeMillis();
                            // Duration comes from the monotonic clock and is cast to int, for
                            // example a start of 1000 and a current reading of 1350 give 350;
                            // without timing it stays -1 and both times stay 0.
                            elapsedTimeMillis = (int) (SystemClock.elapsedRealtime() -  startTimeRealTimeMillis);
                        }

                        apiManager.w(new MethodInvocation(this.clientId, statusCode, connectionResultCode, startTimeUnixEpochMillis, endTimeMillis, null, null, serviceId, elapsedTimeMillis), gCoreApiVersion, rateLimitWindowMillis, maxCalls);
                    }
                }
            }
        }
    }
}
