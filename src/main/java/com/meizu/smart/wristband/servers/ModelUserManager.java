/*
 * Wraps the wristband app's account and goal operations as RxJava Observables of Boolean, with no
 * state of their own. Each method fills a request object, encrypts the password with PwdCrypto
 * where one is sent, and hands the request to NetWorkApi. Most methods turn any response string
 * into true, and an encryption failure short-circuits to a single false with no network call.
 * Login also parses the reply with fastjson, writes the login and profile tables, and then fetches
 * the avatar on an io thread. Goal commits save the values locally through DBUserApi, then push
 * the sport aim to the band through BleServer when it is connected and the goal reminder is on.
 */
package com.meizu.smart.wristband.servers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.models.database.entity.Other;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.LoginInfoServer;
import com.meizu.smart.wristband.models.database.servers.UserInfoServer;
import com.meizu.smart.wristband.models.newwork.NetWorkApi;
import com.meizu.smart.wristband.models.newwork.request.CheckIndentify;
import com.meizu.smart.wristband.models.newwork.request.CommitAim;
import com.meizu.smart.wristband.models.newwork.request.CommitUserInfo;
import com.meizu.smart.wristband.models.newwork.request.Login;
import com.meizu.smart.wristband.models.newwork.request.Register;
import com.meizu.smart.wristband.models.newwork.request.RequestIndentify;
import com.meizu.smart.wristband.models.newwork.request.RetrievePwd;
import com.meizu.smart.wristband.models.newwork.response.Logindata;
import com.meizu.smart.wristband.utils.ImageHandle;
import com.meizu.smart.wristband.utils.PwdCrypto;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.sql.SQLException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * All members are static and share nothing, so every call builds its own UserInfoServer or
 * LoginInfoServer from the given context.
 */
public class ModelUserManager {

    /**
     * The password is encrypted in place on the caller's Login object, so passing the same object
     * a second time would encrypt the already encrypted value. Nothing here catches errors from
     * NetWorkApi's observable, so they reach the subscriber through onError rather than as false.
     */
    public static Observable<Boolean> loginForData(final Context context, final Login login) {
        try {
            // The plain password is replaced before the request is built, so the request only
            // carries the encrypted form.
            login.setPasswd(PwdCrypto.encrypt(login.getPasswd()));
        } catch (final Exception e) {
            e.printStackTrace();
            return Observable.just(false);
        }
        // Three steps run in order, each passing its result to the next: parse the reply, save it
        // to the database, then fetch the avatar.
        return NetWorkApi.loginAll(context, login).map(new Func1<String, Logindata>() {
            @Override
            public Logindata call(String s) {
                // fastjson maps the raw JSON reply onto a Logindata object, whose fields feed the
                // profile save below.
                return JSON.parseObject(s, Logindata.class);
            }
        }).concatMap(new Func1<Logindata, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Logindata logindata) {
                try {
                    //更新账户登陆信息表
                    LoginInfoServer loginInfoServer = new LoginInfoServer(context);
                    // The username is recorded with an empty second argument, as the first write
                    // of this login's state.
                    loginInfoServer.saveLoginInfo(login.getUsername(), "");
                    //更新个人信息表
                    UserInfoServer userInfoServer = new UserInfoServer(context);
                    // The profile from the reply is stored under the username, which getLoginUser
                    // reads back in the avatar step.
                    userInfoServer.saveUserInfo(context, login.getUsername(), logindata);
                    // The first-login flag is set only after both saves finish; a SQLException
                    // from either save skips it.
                    loginInfoServer.setIsFirstLogin(true);
                } catch (SQLException e) {
                    e.printStackTrace();
                    // This false flows into the next step, which forwards it unchanged and skips
                    // the avatar download.
                    return Observable.just(false);
                }

                return Observable.just(true);
            }
        }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Boolean aBoolean) {
                // A failed save passes on false. Avatar download errors are only logged, so they
                // never fail the login.
                if (!aBoolean) {
                    return Observable.just(false);
                }
                // fromCallable defers the database read and HTTP fetch until subscription,
                // subscribeOn(io) keeps them off the main thread, and the result is delivered on
                // the main thread.
                return Observable.fromCallable(new Func0<Boolean>() {
                    @Override
                    public Boolean call() {
                        try {
                            UserInfoServer userInfoServer = new UserInfoServer(context);
                            User user = userInfoServer.getLoginUser();

                            LogUtil.i("下载头像信息!!" + user.getPortraitUrl());
                            // A blank portrait URL skips the download, but the step still emits
                            // true.
                            if (!StringUtil.isBlank(user.getPortraitUrl())) {
                                String photo = ImageHandle.loadImageFromUrl(user.getPortraitUrl());
                                user.setPortrait(photo);
                                // storeImage persists the downloaded image string that setPortrait
                                // just placed on the user.
                                userInfoServer.storeImage(user);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reaching this line means login and both saves succeeded, so true is
                        // returned whether or not the avatar was fetched.
                        return true;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        });
    }


    /**
     * Requests a verification code for the phone number. The reply body is ignored, and any
     * emitted response becomes true.
     */
    public static Observable<Boolean> requestIdentifyCard(Context context, String telphone, int type) {

        RequestIndentify req = new RequestIndentify();
        req.setUsername(telphone);
        req.setGtype(type);
        //pin签名
        req.setPin("PIN_SECRET_PLACEHOLDER");
        return NetWorkApi.requestIdentifyCard(context, req).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String response) {
                return true;
            }
        });
    }

    /**
     * Sends the code the user entered in the pin field, along with the same type value used when
     * the code was requested.
     */
    public static Observable<Boolean> checkIndentifyCard(Context context, String telphone, String indentifyCard, int type) {
        CheckIndentify req = new CheckIndentify();
        req.setUsername(telphone);
        req.setPin(indentifyCard);
        req.setGtype(type);
        return NetWorkApi.checkIdentifyCard(context, req).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String response) {
                return true;
            }
        });
    }

    /**
     * Reuses the Register request shape with gtype 4, and sends it to the modifyPassword endpoint
     * instead of register.
     */
    public static Observable<Boolean> modifyPassword(Context context, String telphone, String pwd) {
        Register register = new Register();
        register.setUsername(telphone);
        try {
            register.setPasswd(PwdCrypto.encrypt(pwd));
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.just(false);
        }

        // Email is cleared explicitly, so only the phone number identifies the account.
        register.setEmail(null);
        register.setGtype(4);
        return NetWorkApi.modifyPassword(context, register).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String response) {
                return true;
            }
        });
    }

    /**
     * Unlike registerWithPin, this sets neither pin nor gtype, so both keep whatever defaults
     * Register gives them.
     */
    public static Observable<Boolean> register(final Context context, final String telphone, String pwd) {
        Register register = new Register();
        register.setUsername(telphone);
        try {
            register.setPasswd(PwdCrypto.encrypt(pwd));
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.just(false);
        }

        register.setEmail(null);
        return NetWorkApi.register(context, register).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String response) {
                return true;
            }
        });
    }

    /**
     * Same request as register, but with gtype 3 and the verification pin included.
     */
    public static Observable<Boolean> registerWithPin(final Context context, final String telphone, String passwd, final String pin) {
        final Register register = new Register();
        register.setUsername(telphone);
        register.setPin(pin);
        register.setGtype(3);
        try {
            register.setPasswd(PwdCrypto.encrypt(passwd));
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.just(false);
        }

        register.setEmail(null);
        return NetWorkApi.register(context, register).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String response) {
                return true;
            }
        });
    }


    /**
     * Order matters. The server is updated first, the local copy is saved only once a response
     * arrives, and only then is the band synced.
     */
    public static Observable<Boolean> commitSportAim(final Context context, String account, final String sportAim) {
        CommitAim request = new CommitAim();
        request.setSportAim(sportAim);
        request.setUsername(account);

        return NetWorkApi.commitAim(context, request).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String response) {
                // The local save sits inside map, so it happens only after NetWorkApi emits a
                // response, never on a network error.
                DBUserApi.setOtherInfo(context, Other.Type.sportAim, sportAim);
                return true;
            }
        }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Boolean aBoolean) {
                // Sync needs a connected band and a reminder value of exactly "01" or "1". With
                // the reminder at "0", for example, false is emitted even though the server and
                // local saves succeeded, so false here does not mean failure.
                if (BleManager.instance(context).isConnected() && ("01".equals(DBUserApi.getGoalRemindString(context)) || "1".equals(DBUserApi.getGoalRemindString(context)))) {
                    LogUtil.i("运动目标开关开启，同步目标到手环");
                    // Whatever setSportAim emits becomes the final result of the whole chain.
                    return BleServer.getBleInstance(context).setSportAim();
                } else {
                    return Observable.just(false);
                }
            }
        });
    }

    /**
     * Sends only the sleep aim. The last step ignores its input and emits false, so the value
     * signals completion only, and the band is never touched.
     */
    public static Observable<Boolean> commitSleepAim(final Context context, String account, final String sleepAim) {
        CommitAim request = new CommitAim();
        request.setSleepAim(sleepAim);
        request.setUsername(account);

        return NetWorkApi.commitAim(context, request).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String response) {
                DBUserApi.setOtherInfo(context, Other.Type.sleepAim, sleepAim);
                return true;
            }
        }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Boolean aBoolean) {
                return Observable.just(false);
            }
        });
    }

    /**
     * Sends both aims at once and saves both locally. The band step is the same as in
     * commitSportAim and only calls setSportAim.
     */
    public static Observable<Boolean> commitSleepAim(final Context context, String account,
                                                     final String sportAim, final String sleepAim) {
        CommitAim request = new CommitAim();
        request.setSportAim(sportAim);
        request.setUsername(account);
        request.setSleepAim(sleepAim);
        return NetWorkApi.commitAim(context, request).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String response) {
                // Both local values are written only after the server responds, so a failed upload
                // leaves the old aims in place.
                DBUserApi.setOtherInfo(context, Other.Type.sportAim, sportAim);
                DBUserApi.setOtherInfo(context, Other.Type.sleepAim, sleepAim);
                return true;
            }
        }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Boolean aBoolean) {
                if (BleManager.instance(context).isConnected() && ("01".equals(DBUserApi.getGoalRemindString(context)) || "1".equals(DBUserApi.getGoalRemindString(context)))) {
                    LogUtil.i("运动目标开关开启，同步目标到手环");
                    return BleServer.getBleInstance(context).setSportAim();
                } else {
                    return Observable.just(false);
                }
            }
        });

    }

    /**
     * Same flow as the four-argument commitSleepAim.
     */
    public static Observable<Boolean> commitAim(final Context context, String account,
                                                final String sportAim, final String sleepAim) {
        CommitAim request = new CommitAim();
        request.setSportAim(sportAim);
        request.setUsername(account);
        request.setSleepAim(sleepAim);

        return NetWorkApi.commitAim(context, request).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String response) {
                DBUserApi.setOtherInfo(context, Other.Type.sportAim, sportAim);
                DBUserApi.setOtherInfo(context, Other.Type.sleepAim, sleepAim);
                return true;
            }
        }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Boolean aBoolean) {
                // Same rule as the other commits: a connected band plus a reminder of "01" or "1",
                // and false otherwise.
                if (BleManager.instance(context).isConnected() && ("01".equals(DBUserApi.getGoalRemindString(context)) || "1".equals(DBUserApi.getGoalRemindString(context)))) {
                    LogUtil.i("运动目标开关开启，同步目标到手环");
                    return BleServer.getBleInstance(context).setSportAim();
                } else {
                    return Observable.just(false);
                }

            }
        });
    }


    /**
     * Defaults to uploading both the portrait and the basic profile fields.
     */
    public static Observable<Boolean> commitUserInfo(Context context, final User user) {

        return commitUserInfo(context, user, true, true);
    }

    /**
     * Integer.parseInt throws synchronously, before any Observable is returned, if the sex code is
     * not numeric. intValue drops any fraction of the height, so a height of 172.8 would be sent
     * as 172.
     */
    public static Observable<Boolean> commitUserInfo(Context context, final User user, boolean isUpHead, boolean isUpBasicInfo) {
        CommitUserInfo request = new CommitUserInfo();
        request.setSexCode(Integer.parseInt(user.getSex().getCode()));
        request.setUsername(user.getId());
        request.setAddress(user.getAddress());
        // When isUpBasicInfo is false, birthday, height and weight are left out of the request.
        if(isUpBasicInfo) {
            request.setBirthday(user.getBirthday());
            request.setHeight(user.getHeight().intValue());
            request.setWeight(user.getWeight());
            request.setNickname(user.getNickname());
        }

        // The nickname is sent whether or not the basic fields are included.
        request.setNickname(user.getNickname());
        // The stored portrait image, not a URL, goes into the portraitUrl field, and only when
        // isUpHead is true.
        if (isUpHead) request.setPortraitUrl(user.getPortrait());

        UserInfoServer userInfoServer = null;
        try {
            userInfoServer = new UserInfoServer(context);
            // This local save runs when the method is called, not on subscription, so local edits
            // persist even if the upload later fails.
            userInfoServer.storeInfo(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final UserInfoServer finalUserInfoServer = userInfoServer;

        // After the server accepts the upload, the user is marked non-empty and synced and stored
        // again, so the sync flag is set only after success.
        return NetWorkApi.commitUserInfo(context, request).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                user.setIsEmpty(false);
                user.setSync(true);
                finalUserInfoServer.storeInfo(user);
                return true;
            }
        });
    }

    /**
     * The new password goes into the request exactly as given; this method has no PwdCrypto step.
     * The pin is the verification code, and any response becomes true.
     */
    public static Observable<Boolean> retrivevePassword(Context context, final String userid, String newpwd, final String pin) {
        final RetrievePwd request = new RetrievePwd();
        request.setUsername(userid);
        request.setNewPasswrod(newpwd);
        request.setPin(pin);

        return NetWorkApi.retrivevePassword(context, request).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }
}
