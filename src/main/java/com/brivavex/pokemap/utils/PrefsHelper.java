/*
 * Wraps one private SharedPreferences file for saved login data. It remembers the last login
 * provider and keeps a user name and password per provider under keys prefixed with the provider's
 * name. Writes use synchronous commit() and only log a failure, so callers are never told.
 */
package com.brivavex.pokemap.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PrefsHelper {

    private String TAG = getClass().getSimpleName();

    // Тэг для Preferences
    private static final String PREFS_TAG = "com.smartit.pokemonfinder";
    // Ключ последнего провайдера входа
    private static final String PROVIDER_DATA_KEY = "REQ_DATA_KEY";

    private static final String USER_NAME_KEY = "USER_NAME_KEY";
    private static final String PASSWD_KEY = "PASSWD_KEY";

    // Настройки приложения
    private SharedPreferences mPrefs;

    // Конструктор помощника
    public PrefsHelper (Context pContext) {
        // MODE_PRIVATE keeps the file readable only by this app's user id.
        mPrefs = pContext.getSharedPreferences(PREFS_TAG, Context.MODE_PRIVATE);
    }

    //Метод записи данных в Preferences
    public void putString (String pName, String pValue) {
        // commit() writes to disk before returning and reports success, unlike apply().
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString (pName, pValue);
        // Если записать не удалось пишем в лог
        if (!mEditor.commit()) {
            Log.e(TAG, "Can't commit putString(" + pName + ")");
        }
    }

    public void putLong(String pName, long pValue) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putLong(pName, pValue);
        // Если записать не удалось пишем в лог
        if (!mEditor.commit()) {
            Log.e(TAG, "Can't commit putLong(" + pName + ", " + pValue + ")");
        }
    }

    /** VAR REQ DATA **/

    // Метод вывода провайдера входа по которому были последний раз получены данные
    public Provider getLastProvider() {
        String value = mPrefs.getString(PROVIDER_DATA_KEY, null);
        // Returns null if no provider was ever saved. A stored string that is not a Provider
        // constant name makes valueOf throw IllegalArgumentException.
        return value != null ? Provider.valueOf(value) : null;
    }

    // Метод записи провайдера входа по которому были последний раз получены данные
    public void setLastProvider(Provider provider) {
        putString(PROVIDER_DATA_KEY, provider.name());
    }

    /** NAME **/

    // Метод записи имени пользователя
    public void setUserName (Provider provider, String pValue) {
        // Keys take the form PTC_USER_NAME_KEY or GOOGLE_USER_NAME_KEY, so each provider keeps its
        // own login.
        putString (provider.name() + "_" + USER_NAME_KEY, pValue);
    }

    // Метод вывода имени пользователя
    public String getUserName (Provider provider) {
        // Returns an empty string, never null, when nothing was saved for this provider.
        return mPrefs.getString (provider.name() + "_" + USER_NAME_KEY, "");
    }

    /** PASSWD **/

    // Метод записи пароля пользователя
    public void setPasswd (Provider provider, String pValue) {
        putString (provider.name() + "_" + PASSWD_KEY, pValue);
    }

    // Метод вывода пароля пользователя
    public String getPasswd (Provider provider) {
        // Returns an empty string, never null, when nothing was saved for this provider.
        return mPrefs.getString (provider.name() + "_" + PASSWD_KEY, "");
    }

}
