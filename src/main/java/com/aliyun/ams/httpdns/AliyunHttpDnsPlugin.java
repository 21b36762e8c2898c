/*
 * Connects Flutter method-channel calls to the Android HTTPDNS SDK, dispatching on call.method.
 * Attaching to the engine creates the channel and keeps the application context, which init later
 * puts into an InitConfig built from the call's arguments and stored under accountId. The resolve,
 * setPreResolveHosts, setAuthCurrentTime and getSessionId branches each go through
 * HttpDns.getService(accountId), and each answers with an IllegalArgumentException error when
 * accountId is null or empty. Most branches answer result before returning, while resolve answers
 * later from the SDK callback. enableLog switches the SDK's and the plugin's logging flags
 * together.
 */
package com.aliyun.ams.httpdns;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HostResolveError;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.InitConfig;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.exception.InitException;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.ranking.IPRankingBean;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AliyunHttpDnsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /// The MethodChannel that handles the communication between Flutter and native Android
    ///
    /// This reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached
    public MethodChannel channel;
    /**
     * The application context captured in onAttachedToEngine. It is null until then, and init
     * reads it when it builds the config.
     */
    public Context context;

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the one the Dart side opens, and calls arriving on it are
        // dispatched to onMethodCall.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "aliyun_httpdns");
        channel.setMethodCallHandler(this);
        this.context = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // This only unregisters the handler. onAttachedToEngine must have run first, or channel is
        // still null here.
        channel.setMethodCallHandler(null);
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Dispatch is by exact method name. An unknown name falls through to notImplemented at the
        // end.
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("init")) {
            // Arguments are read as boxed types, so any that the Dart side omits arrive as null
            // and get defaults below.
            String accountId = call.argument("accountId");
            String secretKey = call.argument("secretKey");
            String aesSecretKey = call.argument("aesSecretKey");
            String region = call.argument("region");
            Boolean enableHttps = call.argument("enableHttps");
            Integer timeout = call.argument("timeout");
            Boolean enableCacheIp = call.argument("enableCacheIp");
            Boolean enableExpireIp = call.argument("enableExpireIp");
            Boolean enableDegradationLocalDns = call.argument("enableDegradationLocalDns");
            Map<String, Integer> ipRankingMap = call.argument("ipRankingMap");
            Boolean preResolveAfterNetworkChanged = call.argument("preResolveAfterNetworkChanged");
            Map<String, String> sdnsGlobalParam = call.argument("sdnsGlobalParam");
            Boolean enableObservable = call.argument("enableObservable");
            List<String> bizTags = call.argument("bizTags");

            // This is written only when plugin logging is on. A non-empty secretKey or
            // aesSecretKey is printed as asterisks, while an empty or null one is printed as it
            // is.
            HttpDnsPluginLog.logDebug("初始化配置:\n" + "accountId = " + accountId + " \n" + "" +
                    "secretKey = " + (TextUtils.isEmpty(secretKey) ? secretKey : "******") + " \n" + "" +
                    "aesSecretKey = " + (TextUtils.isEmpty(aesSecretKey) ? aesSecretKey : "******") + " \n" + "" +
                    "region = " + region + " \n" + "" +
                    "enableHttps = " + enableHttps + " \n" + "" +
                    "timeout = " + timeout + " \n" + "" +
                    "enableCacheIp = " + enableCacheIp + " \n" + "" +
                    "enableExpireIp = " + enableExpireIp + " \n" + "" +
                    "enableDegradationLocalDns = " + enableDegradationLocalDns + " \n" + "" +
                    "ipRankingMap = " + ipRankingMap + " \n" + "" +
                    "preResolveAfterNetwork = " + preResolveAfterNetworkChanged + " \n" + "" +
                    "sdnsGlobalParam = " + sdnsGlobalParam + " \n" + "" +
                    "enableObservable = " + enableObservable + " \n" + "" +
                    "bizTags = " + bizTags);

            // accountId is the key the config is stored under, so init stops with an error before
            // building anything when accountId is null or empty.
            if (TextUtils.isEmpty(accountId)) {
                HttpDnsPluginLog.logError("accountId is empty.");
                result.error("IllegalArgumentException", "accountId is empty.", null);
                return;
            }

            InitConfig.Builder builder = new InitConfig.Builder();

            Context context = this.context;
            // An Application context is used directly, and any other non-null context is swapped
            // for its application context. With no context, builder.context stays unset.
            if (context instanceof Application) {
                builder.context = context;
            } else if (context != null) {
                builder.context = context.getApplicationContext();
            }

            // Null secrets and a null region become empty strings, so the builder never holds null
            // for them.
            if (secretKey == null) {
                secretKey = "";
            }
            builder.secretKey = secretKey;

            if (aesSecretKey == null) {
                aesSecretKey = "";
            }
            builder.aesSecretKey = aesSecretKey;
            if (region == null) {
                region = "";
            }
            builder.region = region;
            // Null flags take defaults. HTTPS, local DNS fallback and IP caching default to off.
            // Expired-IP use, re-resolving after a network change and observability default to on.
            // Timeout defaults to 2000.
            builder.enableHttps = enableHttps != null && enableHttps;
            builder.timeout = timeout != null ? timeout : 2000;
            builder.enableDegradationLocalDns = enableDegradationLocalDns != null && enableDegradationLocalDns;
            builder.enableCacheIp = enableCacheIp != null && enableCacheIp;
            builder.enableExpireIp = enableExpireIp == null || enableExpireIp;
            builder.preResolveAfterNetworkChanged = preResolveAfterNetworkChanged == null || preResolveAfterNetworkChanged;
            builder.enableObservable = enableObservable == null || enableObservable;
            // An empty map is treated as absent and leaves the builder's own value untouched.
            if (sdnsGlobalParam != null && !sdnsGlobalParam.isEmpty()) {
                builder.sdnsGlobalParam = sdnsGlobalParam;
            }

            // Joins the distinct non-empty tags with commas after validating them
            if (bizTags != null && !bizTags.isEmpty()) {
                // The limit counts raw entries, so empty and repeated tags still count, and six
                // entries throw even if they would collapse to fewer. The InitException leaves
                // this handler without answering result.
                if (bizTags.size() > 5) throw new InitException("The number of tags cannot be greater than 5");
                // The pattern matches any character other than a letter, a digit or a hyphen, so a
                // single find() is enough to reject a tag.
                Pattern pattern = Pattern.compile("[^a-zA-Z0-9-]");
                StringBuilder tags = new StringBuilder();
                for (int i = 0; i != bizTags.size(); i++) {
                    String tag = bizTags.get(i);
                    if (!TextUtils.isEmpty(tag)) {
                        Matcher matcher = pattern.matcher(tag);
                        if (matcher.find()) {
                            throw new InitException("tag can only contain a-z and A-Z and 0-9 and -");
                        }
                        // A tag already kept is dropped; the match is on whole tags.
                        if (("," + tags + ",").indexOf("," + tag + ",") == -1) {
                            tags.append(tag);
                            // A comma follows every kept tag except one at the list's last index,
                            // so a dropped or empty last entry leaves a trailing comma.
                            if (i != bizTags.size() - 1) {
                                tags.append(",");
                            }
                        }
                    }
                }
                // This trims that trailing comma. For the tags a, b, a, the loop builds "a,b,"
                // with the third tag dropped, and this step leaves "a,b".
                if (tags.length() > 0 && tags.lastIndexOf(",") == tags.length() - 1) {
                    tags.deleteCharAt(tags.lastIndexOf(","));
                }
                // The limit applies to the joined string, commas included.
                if (tags.length() > 64) {
                    throw new InitException("The length of all tags cannot be greater than 64");
                }
                builder.bizTags = tags.toString();
            }

            // Each map entry becomes one IPRankingBean that pairs the key with its integer value,
            // in the map's iteration order.
            List<IPRankingBean> iPRankingBeanList = new ArrayList<>();
            if (ipRankingMap != null) {
                for (Map.Entry<String, Integer> entry : ipRankingMap.entrySet()) {
                    iPRankingBeanList.add(new IPRankingBean(entry.getKey(), entry.getValue()));
                }
            }

            // An empty list is not set, which leaves the builder's own value in place.
            if (!iPRankingBeanList.isEmpty()) {
                builder.ipRankingList = iPRankingBeanList;
            }

            InitConfig config = new InitConfig(builder);

            // The config is only stored here under accountId. This branch does not call HttpDns
            // itself.
            InitConfig.configs.put(accountId, config);

            result.success(null);
        } else if (call.method.equals("resolve")) {
            String accountId = call.argument("accountId");
            HttpDnsPluginLog.logDebug("accountId = " + accountId);
            String host = call.argument("host");
            String ipType = call.argument("requestIpType");
            // The params map and cacheKey are passed straight to the SDK's resolve call, even when
            // null.
            Map<String, String> cacheKeyMap = call.argument("params");
            String cacheKey = call.argument("cacheKey");

            if (TextUtils.isEmpty(accountId)) {
                HttpDnsPluginLog.logError("accountId is empty.");
                result.error("IllegalArgumentException", "accountId is empty.", null);
                return;
            }

            if (TextUtils.isEmpty(host)) {
                HttpDnsPluginLog.logError("host is " + "empty.");
                result.error("IllegalArgumentException", "host is " + "empty.", null);
                return;
            }

            RequestIpType requestIpType;
            // "4" maps to v4, "6" to v6 and "4&6" to both. An empty, null or any other string
            // falls back to auto.
            if (TextUtils.isEmpty(ipType)) {
                requestIpType = RequestIpType.auto;
            } else {
                switch (ipType) {
                    case "4":
                        requestIpType = RequestIpType.v4;
                        break;
                    case "6":
                        requestIpType = RequestIpType.v6;
                        break;
                    case "4&6":
                        requestIpType = RequestIpType.both;
                        break;
                    default:
                        requestIpType = RequestIpType.auto;
                        break;
                }
            }

            // result is answered inside the SDK callback, not before this branch returns.
            HttpDns.getService(accountId)
                    .resolve(host, requestIpType, cacheKeyMap, cacheKey, resolveHostResult -> {
                        if (resolveHostResult != null) {
                            ResultBuilder resultBuilder = new ResultBuilder();
                            resultBuilder.setResolveHostError(resolveHostResult.getError()).setResolveResultTrace(resolveHostResult.getResolveResultTrace());
                            // On any error other than None, the address lists and extra are set to
                            // null, so the map carries only the error and the trace.
                            if (resolveHostResult.getError() != HostResolveError.None) {
                                resultBuilder.setIps(null).setIpsv6(null).setExtra(null);
                            } else {
                                resultBuilder.setIps(resolveHostResult.getResult().getIps())
                                        .setIpsv6(resolveHostResult.getResult().getIpsv6())
                                        .setExtra(resolveHostResult.getResult().getExtra());
                            }
                            result.success(resultBuilder.build().toMap());
                        } else {
                            // A null callback result is reported as success with null, not as an
                            // error.
                            result.success(null);
                        }
                    });
        } else if (call.method.equals("enableLog")) {
            Boolean enable = call.argument("enable");
            // A missing flag turns logging off. The plugin's flag mirrors the SDK's, so both
            // switch together.
            HttpDnsLog.enabled = enable != null ? enable : false;
            HttpDnsPluginLog.enabled = HttpDnsLog.enabled;
            result.success(null);
        } else if (call.method.equals("setPreResolveHosts")) {
            String accountId = call.argument("accountId");

            if (TextUtils.isEmpty(accountId)) {
                HttpDnsPluginLog.logError("accountId is empty.");
                result.error("IllegalArgumentException", "accountId is empty.", null);
                return;
            }

            List<String> hosts = call.argument("hosts");
            // Unlike resolve, this branch rejects a null or empty host list before the service is
            // looked up.
            if (hosts == null || hosts.isEmpty()) {
                HttpDnsPluginLog.logError("hosts is empty.");
                result.error("IllegalArgumentException", "hosts is null or empty.", null);
                return;
            }

            // This uses the same mapping as resolve, so an empty, null or unknown type means auto.
            String ipType = call.argument("requestIpType");
            RequestIpType requestIpType;
            if (TextUtils.isEmpty(ipType)) {
                requestIpType = RequestIpType.auto;
            } else {
                switch (ipType) {
                    case "4":
                        requestIpType = RequestIpType.v4;
                        break;
                    case "6":
                        requestIpType = RequestIpType.v6;
                        break;
                    case "4&6":
                        requestIpType = RequestIpType.both;
                        break;
                    default:
                        requestIpType = RequestIpType.auto;
                        break;
                }
            }
            HttpDnsPluginLog.logDebug("pre resolve hosts are " + hosts);
            HttpDns.getService(accountId).setPreResolveHosts(hosts, requestIpType);
            result.success(null);
        } else if (call.method.equals("setAuthCurrentTime")) {
            String currentTime = call.argument("currentTime");
            String accountId = call.argument("accountId");

            if (TextUtils.isEmpty(accountId)) {
                HttpDnsPluginLog.logError("accountId is empty.");
                result.error("IllegalArgumentException", "accountId is empty.", null);
                return;
            }

            HttpDnsPluginLog.logDebug("auth time is " + currentTime);
            long authTime;
            // The string is parsed with Long.parseLong, which throws NumberFormatException on
            // non-numeric text. Null falls back to the device clock in whole seconds; for example,
            // 1234567 ms gives 1234.
            if (currentTime != null) {
                authTime = Long.parseLong(currentTime);
            } else {
                authTime = System.currentTimeMillis() / 1000;
            }

            HttpDns.getService(accountId).setAuthCurrentTime(authTime);
            result.success(null);
        } else if (call.method.equals("getSessionId")) {
            String accountId = call.argument("accountId");

            if (TextUtils.isEmpty(accountId)) {
                HttpDnsPluginLog.logError("accountId is empty.");
                result.error("IllegalArgumentException", "accountId is empty.", null);
                return;
            }

            // The session id is passed back to Dart exactly as the SDK's service returns it.
            String sessionId = HttpDns.getService(accountId).getSessionId();
            result.success(sessionId);
        } else {
            result.notImplemented();
        }
    }
}
