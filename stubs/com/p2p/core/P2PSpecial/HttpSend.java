// Stand-in for the Gwell SDK's account client (P2PSpecial.HttpSend). No server: accounts live in
// memory, keyed by email. Each call gives onStart at once and onNext on the main looper, with the
// error codes the callers check: "0" done, "10902021" email already used, "10902011" no such
// account, "10902003" wrong password. Test and start hook: addAccount, clearAccounts.
package com.p2p.core.P2PSpecial;

import android.os.Handler;
import android.os.Looper;

import com.libhttp.entity.HttpResult;
import com.libhttp.entity.LoginResult;
import com.libhttp.subscribers.SubscriberListener;

import java.util.HashMap;
import java.util.Map;

public class HttpSend {

    private static final HttpSend instance = new HttpSend();
    private static final Map<String, Account> accounts = new HashMap<>();
    private static int nextUserId = 1092001;
    private static Account current;

    private static class Account {
        String email;
        String password;
        String userId;
        int code1;
        int code2;
    }

    public static HttpSend getInstance() {
        return instance;
    }

    /** Creates an account and returns its P2P user id. */
    public static synchronized String addAccount(String email, String password) {
        Account a = new Account();
        a.email = email;
        a.password = password;
        a.userId = String.valueOf(nextUserId++);
        a.code1 = a.userId.hashCode() & 0xffff;
        a.code2 = email.hashCode() & 0xffff;
        accounts.put(email, a);
        return a.userId;
    }

    public static synchronized void clearAccounts() {
        accounts.clear();
        current = null;
    }

    private static <T> void answer(final SubscriberListener<T> listener, final T result) {
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNext(result);
            }
        });
    }

    public void register(String type, String email, String countryCode, String phoneNO, String pwd, String rePwd,
                         String vKey, String ignoreSafeWarning, String option1, String option2,
                         SubscriberListener<HttpResult> listener) {
        String code;
        synchronized (HttpSend.class) {
            if (accounts.containsKey(email)) {
                code = "10902021";
            } else {
                addAccount(email, pwd);
                code = "0";
            }
        }
        answer(listener, new HttpResult(code));
    }

    /** Sends the password-reset mail of the account with this email. */
    public void sendEmail(String email, SubscriberListener<HttpResult> listener) {
        String code;
        synchronized (HttpSend.class) {
            code = accounts.containsKey(email) ? "0" : "10902011";
        }
        answer(listener, new HttpResult(code));
    }

    public void login(String email, String pwd, SubscriberListener<LoginResult> listener) {
        LoginResult result;
        synchronized (HttpSend.class) {
            Account a = accounts.get(email);
            if (a == null) {
                result = new LoginResult("10902011", null, null, null);
            } else if (!a.password.equals(pwd)) {
                result = new LoginResult("10902003", null, null, null);
            } else {
                current = a;
                result = new LoginResult("0", a.userId, String.valueOf(a.code1), String.valueOf(a.code2));
            }
        }
        answer(listener, result);
    }

    /** Changes the logged-in account's email; pwd is its password. */
    public void setAccountInfo(String phoneNO, String email, String countryCode, String pwd, String flag,
                               String phoneCheckCode, String option1, String option2,
                               SubscriberListener<HttpResult> listener) {
        String code;
        synchronized (HttpSend.class) {
            if (current == null) {
                code = "10902011";
            } else if (!current.password.equals(pwd)) {
                code = "10902003";
            } else if (accounts.containsKey(email) && accounts.get(email) != current) {
                code = "10902021";
            } else {
                accounts.remove(current.email);
                current.email = email;
                accounts.put(email, current);
                code = "0";
            }
        }
        answer(listener, new HttpResult(code));
    }

    /** For P2PHandler.p2pConnect: whether the codes are the ones the account's login gave. */
    public static synchronized boolean checkCodes(String userId, int code1, int code2) {
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) {
                return a.code1 == code1 && a.code2 == code2;
            }
        }
        return false;
    }
}
