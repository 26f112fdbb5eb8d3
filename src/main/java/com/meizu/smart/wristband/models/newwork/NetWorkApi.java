/*
 * Client for the band's HTTP service. Every endpoint method builds a URL and hands a request
 * object to executeCommon, which returns a cold Observable. The request goes inside a
 * RequestEntity: sysdata carries device fields and a manufacturer code, and rqdata carries the
 * JSON after escaping, gzip and Base64. Replies are unwrapped in reverse by checkResponse into the
 * data string or an error, delivered on the main thread. RELEASE picks between the two base
 * addresses, and the wristband.server system property can replace the scheme, host and port of any
 * of them.
 */
package com.meizu.smart.wristband.models.newwork;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.models.newwork.request.CheckIndentify;
import com.meizu.smart.wristband.models.newwork.request.CommitAim;
import com.meizu.smart.wristband.models.newwork.request.CommitAutoSleep;
import com.meizu.smart.wristband.models.newwork.request.CommitHeartRate;
import com.meizu.smart.wristband.models.newwork.request.CommitMac;
import com.meizu.smart.wristband.models.newwork.request.CommitQrCode;
import com.meizu.smart.wristband.models.newwork.request.CommitRealSport;
import com.meizu.smart.wristband.models.newwork.request.CommitSetting;
import com.meizu.smart.wristband.models.newwork.request.CommitSleep;
import com.meizu.smart.wristband.models.newwork.request.CommitSportData;
import com.meizu.smart.wristband.models.newwork.request.CommitUserInfo;
import com.meizu.smart.wristband.models.newwork.request.Common;
import com.meizu.smart.wristband.models.newwork.request.LoadBizDataReq;
import com.meizu.smart.wristband.models.newwork.request.LoadSportData;
import com.meizu.smart.wristband.models.newwork.request.LoadUseage;
import com.meizu.smart.wristband.models.newwork.request.LoadVersion;
import com.meizu.smart.wristband.models.newwork.request.Login;
import com.meizu.smart.wristband.models.newwork.request.Register;
import com.meizu.smart.wristband.models.newwork.request.RequestEntity;
import com.meizu.smart.wristband.models.newwork.request.RequestIndentify;
import com.meizu.smart.wristband.models.newwork.request.RetrievePwd;
import com.meizu.smart.wristband.models.newwork.response.ResponseEntity;
import com.meizu.smart.wristband.utils.SystemUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import dolphin.tools.util.CompressUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 网络接口
 * 注意,除二维码接口外,所有的请求拼接在"/Service"上
 */
public class NetWorkApi {
    /**
     * Read on every call to getServerChannel, so changing it at runtime switches all later
     * requests. getQrCode does not use it.
     */
    public static boolean RELEASE = true;
    //内部测试服务器
    private static final String ADDRESS_TEST = "http://inside.test-server.example";

    //对外发布之后的服务器
    private static final String ADDRESS_RELEASE = "http://band.release-server.example";

    private static final String ADDRESS_MEIZU = "http://203.0.113.10:5000/api/wxsports/watch";
    private static final String SERVICE = "/Service";

    //服务器设置(Java 系统属性): 设置后以它替换上面各地址的协议、主机和端口
    public static final String SERVER_PROPERTY = "wristband.server";

    /**
     * Replaces only the leading scheme, host and optional port, up to the first slash after the
     * host, so the path survives. When the property is unset, the address comes back unchanged.
     * The property is used as a regex replacement string, so any $ or backslash in it is treated
     * specially.
     */
    public static String server(String address) {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null ? address : address.replaceFirst("^\\w+://[^/]*", server);
    }

    /**
     * Created lazily and shared by every request. The synchronized getter ensures only one
     * instance is built.
     */
    private static AsyncHttpClient httpClient;

    public static synchronized AsyncHttpClient getHttpClient() {
        if (httpClient==null){
            httpClient = new AsyncHttpClient();
            // The value is in milliseconds: 180000 ms gives three minutes.
            httpClient.setTimeout(180000);
        }
        return httpClient;
    }

    /**
     * The context is not used. The result is the chosen base address, after any server() override,
     * with SERVICE appended.
     */
    private static String getServerChannel(Context context){
        String serverAddress = "";
        if(RELEASE){
            serverAddress=ADDRESS_RELEASE;
        }else {
            serverAddress=ADDRESS_TEST;
        }
        serverAddress=server(serverAddress)+SERVICE;
        return serverAddress;
    }

    /**
     * Deferred: decoding runs only when subscribed, inside concatMap, after the raw HTTP body has
     * arrived. It reverses the request encoding in order: Base64 decode, gunzip, undo the
     * JavaScript escapes, then parse the JSON.
     */
    private static Observable<String> checkResponse(final String s) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // An empty or blank body becomes an error instead of being decoded.
                if (StringUtil.isBlank(s)) {
                    subscriber.onError(new Throwable("服务器返回错误的参数"));
                } else {
                    byte[] bt = Base64.decodeBase64(s.getBytes());
                    String st = new String(CompressUtil.unGZip(bt));
                    st = StringEscapeUtils.unescapeJavaScript(st);

                    LogUtil.i1(st);
                    ResponseEntity responseEntity = JSON.parseObject(st,ResponseEntity.class);
                    // Only the state code "001" counts as success and emits the data field. Any
                    // other code becomes an error carrying the server's message, which may be
                    // null.
                    if("001".equals(responseEntity.getStateCode())){
                        subscriber.onNext(responseEntity.getData());
                        subscriber.onCompleted();
                    }else{
                        subscriber.onError(new Throwable(responseEntity.getMsg()));
                    }
                }
            }
        });
    }

    /**
     * 网络请求入口
     */
    public static void executeCommon(Context context, String url, String param, TextHttpResponseHandler handler)
    {
        // Low-level post: the string is sent as the body unchanged. If the StringEntity cannot be
        // built, the exception is only logged and the post still goes out with a null entity.
        StringEntity entity =null;
        try {
            LogUtil.i("发送数据2(http)");
            LogUtil.i1(param);
            entity = new StringEntity(param);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage());
        }
        // A null content type is passed. The result reaches the caller only through the handler's
        // callbacks.
        getHttpClient().post(context, url, entity, null, handler);
    }

    /**
     * Uses the manufacturer code "001". loadVersion and commitMac pass their own code instead.
     */
    public static Observable<String> executeCommon(final Context context, final String url, final Object reqObject){
        return executeCommon(context,url,reqObject,"001");
    }

    public static Observable<String> executeCommon(final Context context, final String url, final Object reqObject, String manufCode){
        Observable observable = null;
        // When offline, this fails at once with the localized network message, and no request is
        // built or sent.
        if (!SystemUtil.isNetworkConnected(context)) {
            observable = Observable.error(new Throwable(context.getString(R.string.network_error)));
        } else {
            final RequestEntity entity = new RequestEntity();
            // Fresh sysdata is generated for each request, and its manufacturer code is then
            // overwritten with the argument.
            entity.setSysdata(RequestEntity.generateSysData(context));
            entity.getSysdata().setManufCode(manufCode);
            String st = JSON.toJSONString(reqObject);
            LogUtil.i("发送数据1(http),url=" + url+" : "+manufCode);
            LogUtil.i1(st);
            byte[] bt = st.getBytes();
            st = StringEscapeUtils.escapeJavaScript(new String(bt));

            // 转义后的请求串经gzip压缩再Base64编码
            byte[] compressByte = CompressUtil.gZip(st.getBytes());
            // The Base64 text is ASCII, so it can sit as a plain string inside the outer JSON
            // wrapper, which stays unencoded.
            st = new String(Base64.encodeBase64(compressByte));
            entity.setRqdata(st);

            final RequestEntity req = entity;
            // Nothing is sent until subscription, and each new subscription posts again, because
            // the post happens inside call.
            observable =  Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                        executeCommon(context, url, JSON.toJSONString(req), new TextHttpResponseHandler() {

                            @Override
                            public void onFailure(int statuscode, Header[] headers, String responseString, Throwable throwable) {
                                // Every failure, including non-2xx statuses and timeouts, becomes
                                // the same localized network error. The status code and response
                                // body are dropped.
                                subscriber.onError(new Throwable(context.getString(R.string.network_error)));
                            }

                            @Override
                            public void onSuccess(int statuscode, Header[] headers, String responseString) {
                                // Emits the still-encoded body once and completes. Decoding is
                                // left to the concatMap stage.
                                subscriber.onNext(responseString);
                                subscriber.onCompleted();
                            }
                        });
                }
            }).concatMap(new Func1<String, Observable<? extends String>>() {
                @Override
                public Observable<? extends String> call(String s) {
                    LogUtil.i("接受数据1(http),url=" + url);
                    return checkResponse(s);
                }
            }).observeOn(AndroidSchedulers.mainThread());
        }
        // Never null: it is either the immediate offline error or the request chain.
        return observable;
    }

    //============================识别卡模块====================================
    public static Observable<String> requestIdentifyCard(Context context, RequestIndentify req){
        // This and every endpoint below join the service base with a fixed path, and use the
        // default manufacturer code unless they take one.
        return executeCommon(context,getServerChannel(context)+ "/userinfoDatas/getpin",req);
    }

    public static Observable<String> checkIdentifyCard(Context context, CheckIndentify req){
        return executeCommon(context,getServerChannel(context)+ "/userinfoDatas/checkpin",req);
    }

    //============================忘记密码模块====================================
    public static Observable<String> retrivevePassword(Context context, RetrievePwd req){
        // Posts to the same modifypasswd path as modifyPassword; only the request type differs.
        return executeCommon(context,getServerChannel(context)+ "/userinfoDatas/modifypasswd",req);
    }


    //============================用户中心模块====================================

    /**
     * 修改密码
     */
    public static Observable<String> modifyPassword(Context context, Register req){
        return executeCommon(context,getServerChannel(context)+ "/userinfoDatas/modifypasswd",req);
    }

    public static Observable<String> register(Context context, Register req){
        return executeCommon(context,getServerChannel(context)+ "/userinfoDatas/register",req);
    }

    public static Observable<String> login(Context context, Login req){
        return executeCommon(context,getServerChannel(context)+ "/userinfoDatas/login",req);
    }

    public static Observable<String> loginAll(Context context, Login req){
        return executeCommon(context,getServerChannel(context)+ "/userinfoDatas/loginAll",req);
    }

    public static Observable<String> commitUserInfo(Context context, CommitUserInfo req){
        return executeCommon(context,getServerChannel(context)+ "/userinfoDatas/info",req);
    }

    //========================睡眠模块
    public static Observable<String> commitSleepData(Context context, CommitSleep req){
        return executeCommon(context,getServerChannel(context)+ "/sleepDatas/uploadSleep",req);
    }

    public static Observable<String> commitAutoSleepData(Context context, CommitAutoSleep req){
        return executeCommon(context,getServerChannel(context)+ "/sleepDatas/uploadBaseSleep",req);
    }

    //========================心率模块
    public static Observable<String> commitHeartRateData(Context context, CommitHeartRate req){
        return executeCommon(context,getServerChannel(context)+ "/othersDatas/uploadDayHeartrates",req);
    }

    //==========================运动模块
    public static Observable<String> commitRealSport(Context context, CommitRealSport req){
        return executeCommon(context,getServerChannel(context)+ "/sportsDatas/uploadRTSport",req);
    }

    public static Observable<String> downloadRealSport(Context context, LoadSportData req){
        return executeCommon(context,getServerChannel(context)+ "/sportsDatas/downloadRTSport",req);
    }

    public static Observable<String> commitSportData(Context context, CommitSportData req){
        return executeCommon(context,getServerChannel(context)+ "/sportsDatas/upload",req);
    }

    public static Observable<String> loadSportData(Context context, LoadSportData req){
        return executeCommon(context,getServerChannel(context)+ "/sportsDatas/download",req);
    }

    public static Observable<String> loadSleepData(Context context, LoadSportData req){
        return executeCommon(context,getServerChannel(context)+ "/sleepDatas/downloadSleep",req);
    }

    //===========================使用情况
    public static Observable<String> loadUsage(Context context, LoadUseage req){
        return executeCommon(context,getServerChannel(context)+ "/othersDatas/useStatus",req);
    }

    //============================版本更新模块
    public static Observable<String> loadVersion(Context context, LoadVersion req, String manufCode){
        // The caller's manufacturer code replaces the default one in sysdata.
        return executeCommon(context,getServerChannel(context)+ "/othersDatas/version",req,manufCode);
    }

    //===========================汇总下载
    public static Observable<String> loadBizData(Context context, LoadBizDataReq req){
        return executeCommon(context,getServerChannel(context)+ "/othersDatas/downloadAll",req);
    }

    //=============================SET模块
    public static Observable<String> commitSetting(Context context, CommitSetting req){
        return executeCommon(context,getServerChannel(context)+ "/setDatas/uploadSET",req);
    }

    public static Observable<String> downloadSetting(Context context, Common req){
        return executeCommon(context,getServerChannel(context)+ "/setDatas/downloadSET",req);
    }

    /**
     * 提交手环Mac
     */
    public static Observable<String> commitMac(Context context, CommitMac req, String manufCode){
        // Like loadVersion, this sends the caller's manufacturer code instead of the default.
        return executeCommon(context,getServerChannel(context)+ "/setDatas/uploadMAC",req,manufCode);
    }

    public static Observable<String> downloadMac(Context context, Common req){
        return executeCommon(context,getServerChannel(context)+ "/setDatas/downloadMAC",req);
    }

    //====================目标模块
    public static Observable<String> commitAim(Context context, CommitAim req){
        return executeCommon(context,getServerChannel(context)+ "/setDatas/uploadAIM",req);
    }

    //======================魅族模块
    /**
     * 通知手表显示二维码
     */
    public static Observable<String> getQrCode(Context context, CommitQrCode req){
        // The only call not built on getServerChannel. It posts to the fixed address, subject only
        // to the server() override, and ignores both RELEASE and SERVICE.
        return executeCommon(context,server(ADDRESS_MEIZU),req);
    }
}
