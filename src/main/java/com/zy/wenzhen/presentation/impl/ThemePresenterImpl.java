/*
 * Fetches a theme's icon list from a theme repository, downloads each icon image into the app's
 * own cache directory, and records each downloaded icon in a SharedPreferences file named after
 * the theme. downloadTheme tags every icon with its theme name and drops icons that are already on
 * disk or whose path would leave the cache directory. It then calls downloadFile for each
 * remaining icon. downloadFile writes the response body to disk, then saves the icon, now holding
 * its local path, as a URL-encoded Java-serialized string under the key type_code. showTheme reads
 * those entries back and calls view.changeTheme only when every icon of the theme has an entry and
 * an existing file, so all icons must have been downloaded and saved, possibly across several
 * downloadTheme calls, before showTheme has any effect.
 */
package com.zy.wenzhen.presentation.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.zy.common.utils.FileUtils;
import com.zy.common.utils.LogUtil;
import com.zy.common.views.FrescoManager;
import com.zy.wenzhen.domain.Icon;
import com.zy.wenzhen.domain.Theme;
import com.zy.wenzhen.presentation.ThemePresenter;
import com.zy.wenzhen.presentation.ThemeView;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.ThemeRepository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ThemePresenterImpl implements ThemePresenter {
    private static final String TAG = "ThemePresenter";
    /**
     * Receives the assembled icon list in showTheme; the constructor rejects null, so callbacks
     * can use it without a check.
     */
    private final ThemeView view;

    @Override
    public void downloadTheme(final Context context, final int id) {
        RetrofitManager
                .create(ThemeRepository.class, "http://203.0.113.10:8080/")
                .getTheme(id)
                .flatMap(new Func1<Theme, Observable<Icon>>() {
                    @Override
                    public Observable<Icon> call(Theme theme) {
                        // The theme name is copied onto each icon so that iconFile and the save in
                        // downloadFile can build file names and the preferences file name from the
                        // icon alone.
                        List<Icon> icon = theme.getIcons();
                        for (Icon icon1 : icon) {
                            icon1.setThemeName(theme.getThemeName());
                        }
                        return Observable.from(icon);
                    }
                })
                .filter(new Func1<Icon, Boolean>() {
                    @Override
                    public Boolean call(Icon icon) {
                        File file = iconFile(context, icon);
                        // A null file means the built name would resolve outside the cache
                        // directory, so the icon is dropped rather than written elsewhere.
                        if (file == null) {
                            LogUtil.d(TAG, "路径不在缓存目录内，跳过");
                            return false;
                        }
                        // A file of 0 or 1 byte counts as not yet downloaded and is fetched again;
                        // a file of 2 or more bytes is kept and its icon skipped, and a skipped
                        // icon is not saved to preferences again.
                        if (file.exists() && file.length() > 1) {
                            return false;
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Action1<Icon>() {
                    @Override
                    public void call(Icon icon) {
                        File file = iconFile(context, icon);
                        if (file == null) {
                            return;
                        }
                        // Each icon starts its own download subscription, so downloads run
                        // independently and a failing one is handled in its own onError without
                        // stopping the others.
                        downloadFile(icon, file, context);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        LogUtil.e(TAG, "downloadTheme", e);
                    }
                });
    }

    @Override
    public void showTheme(final Context context, final int id) {
        RetrofitManager
                .create(ThemeRepository.class, "http://203.0.113.10:8080/")
                .getTheme(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Action1<Theme>() {
                    @Override
                    public void call(Theme theme) {
                        // Opens the per-theme file that downloadFile writes into through
                        // saveThemeToShardPreferences, using the same theme name.
                        SharedPreferences pre = context.getSharedPreferences(theme.getThemeName(), Context.MODE_PRIVATE);
                        List<Icon> icon = theme.getIcons();
                        Map<String, ?> map = pre.getAll();
                        List<Icon> iconList = new ArrayList<Icon>();
                        // Compares the number of saved entries with the theme's icon count; for
                        // example, 12 icons with 11 saved entries skips the loop, and the size
                        // check below then blocks changeTheme. A theme with no icons and an empty
                        // file passes, and the view gets an empty list.
                        if (map.size() == icon.size()) { // 本地有缓存
                            for (Icon icon1 : icon) {
                                // The key type_code matches the key downloadFile saves under.
                                String json = getThemeFromShardPreferences(context, icon1.getType() + "_" + icon1.getCode(), theme.getThemeName());
                                try {
                                    // A missing key or unreadable entry throws and is caught
                                    // below, leaving that icon out so the size check fails.
                                    Icon icon2 = deSerialization(json);
                                    File file = new File(icon2.getLocalFile());
                                    // An entry whose image file no longer exists is left out in
                                    // the same way.
                                    if (file.exists()) {
                                        iconList.add(icon2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Only a complete set reaches the view; a partial cache produces no
                        // callback at all.
                        if (icon.size() == iconList.size()) {
                            view.changeTheme(iconList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        LogUtil.e(TAG, "showTheme", e);
                    }
                });
    }

    public ThemePresenterImpl(ThemeView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
        initialize();
    }

    @Override
    public void initialize() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Downloads one icon from its own URL and, once the bytes are on disk, records the icon with
     * its local path in the theme's preferences file.
     */
    public void downloadFile(final Icon icon, final File file, final Context context) {
        LogUtil.d(TAG, "路径：" + file.getAbsolutePath() + "开始下载");
        RetrofitManager.create(ThemeRepository.class)
                .downloadFile(icon.getUrl())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, InputStream>() {
                    @Override
                    public InputStream call(ResponseBody responseBody) {
                        InputStream is = responseBody.byteStream();
                        // This logs when the body stream is obtained, which is before any bytes
                        // are written to the file.
                        LogUtil.d(TAG, "路径：" + file.getAbsolutePath() + "下载完成");
                        return is;
                    }
                })
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<InputStream>() {
                    @Override
                    public void call(InputStream inputStream) {
                        FileUtils.writeFile(inputStream, file);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InputStream>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "路径：" + "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; nothing is saved to preferences, so showTheme
                        // will not see this icon.
                        LogUtil.d(TAG, "路径：" + "下载失败");
                    }

                    @Override
                    public void onNext(InputStream is) {
                        LogUtil.d(TAG, "路径：" + "下载完成");
                        // onNext runs after writeFile has returned, because doOnNext comes before
                        // it in the chain, so the recorded path points at a written file.
                        icon.setLocalFile(file.getAbsolutePath());
                        try {
                            String json = serialize(icon);
                            saveThemeToShardPreferences(context, icon.getType() + "_" + icon.getCode(), json, icon.getThemeName());
                        } catch (IOException e) {
                            LogUtil.e(TAG, "saveThemeToShardPreferences", e);
                            // Deleting the file keeps disk and preferences in step; otherwise the
                            // filter in downloadTheme would skip this icon forever while showTheme
                            // never finds its entry.
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                });
    }

    /**
     * Builds themeName_type_code.png in the cache directory. For example, theme blue, type 1 and
     * code home give blue_1_home.png. Returns null if the canonical path falls outside the
     * directory or cannot be resolved.
     */
    private File iconFile(Context context, Icon icon) {
        File dir = FrescoManager.getOwnCacheDirectory(context);
        String name = icon.getThemeName() + "_" + icon.getType() + "_" + icon.getCode() + ".png";
        File file = new File(dir, name);
        try {
            String base = dir.getCanonicalPath();
            // The trailing separator stops a sibling directory whose name starts with the cache
            // directory's name from passing the prefix check.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            if (!file.getCanonicalPath().startsWith(base)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * Java-serializes the icon (Icon must be Serializable). ISO-8859-1 maps each byte to exactly
     * one character, so the bytes survive as a string, and URL encoding then turns that into plain
     * ASCII for SharedPreferences.
     */
    private String serialize(Icon icon) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(icon);

        String serStr = bo.toString("ISO-8859-1");
        serStr = URLEncoder.encode(serStr, "UTF-8");

        oo.close();
        bo.close();

        return serStr;
    }

    /**
     * Reverses serialize: URL-decode, turn the characters back into the same bytes with
     * ISO-8859-1, then read the object; a stored object of another type fails the Icon cast.
     */
    private Icon deSerialization(String str) throws IOException,
            ClassNotFoundException {
        String redStr = URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream bi = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
        ObjectInputStream oi = new ObjectInputStream(bi);
        Icon reObj = (Icon) oi.readObject();

        oi.close();
        bi.close();

        return reObj;
    }

    /**
     * commit writes synchronously and its boolean result is ignored; it is called from
     * downloadFile's main-thread onNext.
     */
    void saveThemeToShardPreferences(Context context, String key, String json, String name) {
        SharedPreferences pre = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * Returns null when the key is absent.
     */
    String getThemeFromShardPreferences(Context context, String key, String name) {
        SharedPreferences pre = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return pre.getString(key, null);
    }

}
