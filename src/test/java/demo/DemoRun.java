package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.GameServer;

import com.alrerix.cbase.SWOutSdk;
import com.alrerix.clogic.out.IAdCallback;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.uc.util2.SdkSession;
import com.ixvivia.template.MainActivity;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testing.Host;

/**
 * The program's start under Robolectric, its host: the manifest's application, then MainActivity,
 * with the game server stand-in on this machine. It does what Android and a user would: presses
 * the steps given in -Dsteps (comma-separated), starts the activities the app starts and hands
 * back their results, prints what follows, and saves a PNG of the screen after each step under
 * target/demo/. A step is a view id of the app (none, normal, screen, search_close_btn,
 * search_edit_frame, expand_activities_button), "back", "tap:label" (a view showing that text),
 * "page:url" (the command URL an H5 page sends, handed to its WebViewClient), "wait:seconds" or
 * "call:NAME[:ARG]" (a public SDK call with no demo button). -Dmeta.KEY=VALUE and -Dapp=CLASS build
 * a variant manifest, as a build variant would; -Dserver.FIELD=VALUE sets the server's choices.
 */
@RunWith(DemoRun.VariantRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoRun {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toasts;
    private int saved;
    private volatile boolean exited;
    private final List<Dialog> dialogsSeen = new ArrayList<>();

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        GameServer server = Host.server();
        // The server's own settings, as its operators would set them: -Dserver.FIELD=VALUE.
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("server.")) {
                Field field = GameServer.class.getField(key.substring(7));
                String value = System.getProperty(key);
                field.set(server, field.getType() == int.class ? (Object) Integer.valueOf(value) : value);
            }
        }
        System.out.println("game server stand-in: " + server.url());
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited = true;
                throw new SecurityException("app exited with status " + status);
            }
        });
        try {
            Host.onMain(() -> stack.add(Robolectric.buildActivity(MainActivity.class).setup()));
            settle("start");
            String steps = System.getProperty("steps", "");
            for (String step : steps.isEmpty() ? new String[0] : steps.split(",(?=[a-z_]+(:|,|$))")) {
                System.out.println("=== " + step);
                try {
                    Host.onMain(() -> press(step));
                    settle(step);
                } catch (RuntimeException e) {
                    if (!exited) {
                        throw e;
                    }
                }
                if (exited) {
                    System.out.println("=== the app has exited");
                    return;
                }
            }
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void press(String step) {
        Activity top = stack.get(stack.size() - 1).get();
        View window = topWindow(top);
        if (step.equals("back")) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (step.startsWith("tap:")) {
            find(window, step.substring(4)).performClick();
        } else if (step.startsWith("page:")) {
            WebView webView = find(window, WebView.class);
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, step.substring(5));
        } else if (step.startsWith("call:")) {
            call(top, step.substring(5).split(":", 2));
        } else if (step.startsWith("wait:")) {
            Host.idle();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(Long.parseLong(step.substring(5))));
        } else {
            int id = top.getResources().getIdentifier(step, "id", top.getPackageName());
            window.findViewById(id).performClick();
        }
    }

    /** A public call of the SDK's that the demo has no button for, made on the top screen as a game would. */
    private static void call(Activity top, String[] call) {
        SWOutSdk sdk = SWOutSdk.getInstance();
        String name = call[0];
        if (name.equals("getRealNameInfo")) {
            sdk.getRealNameInfo(top, printing(SWCallback.class, name));
        } else if (name.equals("openUserCenter")) {
            sdk.openUserCenter(top);
        } else if (name.equals("openCustomerService")) {
            sdk.openCustomerService(top);
        } else if (name.equals("joinQQGroup")) {
            sdk.joinQQGroup(top);
        } else if (name.equals("openGame")) {
            // The role the demo reported last; needOpenGame from the argument, else true.
            sdk.openGame(top, SdkSession.getInstance().getRole(), call.length < 2 || Boolean.parseBoolean(call[1]),
                    printing(SWCallback.class, name));
        } else if (name.equals("playAd")) {
            sdk.setAdCallback(printing(IAdCallback.class, name));
            sdk.playAd(top, call[1]);
        } else {
            throw new IllegalArgumentException("no such call: " + name);
        }
    }

    /** The game's callback: prints what comes back through it. */
    private static <T> T printing(Class<T> type, String call) {
        return type.cast(Proxy.newProxyInstance(DemoRun.class.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : call;
                    }
                    List<String> values = new ArrayList<>();
                    for (Object arg : args) {
                        if (arg instanceof Bundle) {
                            ((Bundle) arg).size();
                        }
                        values.add(String.valueOf(arg));
                    }
                    System.out.println("callback " + call + ": " + method.getName() + " " + values);
                    return null;
                }));
    }

    /** Lets the app run, starts what it started, then prints and saves the screen. */
    private void settle(String step) throws Exception {
        for (int i = 0; i < 40; i++) {
            Host.onMain(this::hostActivities);
            Thread.sleep(50);
        }
        Host.onMain(() -> report(step));
    }

    /** Android's part: start the activities the app asked for, and end the finished ones. */
    private void hostActivities() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null) {
                System.out.println("intent for another app: " + intent);
                continue;
            }
            try {
                @SuppressWarnings("unchecked") Class<? extends Activity> type =
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                stack.add(Robolectric.buildActivity(type, intent).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while (stack.size() > 1 && stack.get(stack.size() - 1).get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            Activity caller = stack.get(stack.size() - 1).get();
            done.pause().stop().destroy();
            shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
                    shadowOf(done.get()).getResultIntent());
            stack.get(stack.size() - 1).resume();
        }
    }

    private void report(String step) {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !dialogsSeen.contains(dialog)) {
                dialogsSeen.add(dialog);
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
            }
        }
        Activity top = stack.get(stack.size() - 1).get();
        System.out.println("screen: " + top.getClass().getSimpleName());
        try {
            save(top, String.format("target/demo/%02d-%s.png", saved++,
                    step.replaceAll("[^a-zA-Z0-9_]+", "_").replaceAll("(.{24}).+", "$1")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void save(Activity top, String file) throws Exception {
        View decor = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = topDialog();
        if (dialog != null) {
            View view = dialog.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
        }
        Files.createDirectories(Paths.get(file).getParent());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    /** The last shown dialog that still shows, or null. */
    private static Dialog topDialog() {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** The top dialog's window, else the activity's. */
    private static View topWindow(Activity top) {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    /** Runs the app from a variant of its manifest: -Dmeta.KEY=VALUE and -Dapp=CLASS. */
    public static class VariantRunner extends RobolectricTestRunner {
        public VariantRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected ManifestFactory getManifestFactory(Config config) {
            final ManifestFactory factory = new DefaultManifestFactory(properties());
            return new ManifestFactory() {
                @Override
                public ManifestIdentifier identify(Config config) {
                    ManifestIdentifier id = factory.identify(config);
                    Path manifest = variant(id.getManifestFile());
                    Path apk = manifest.resolveSibling("resources.ap_");
                    aapt(manifest, apk);
                    return new ManifestIdentifier(id.getPackageName(), manifest, id.getResDir(),
                            id.getAssetDir(), id.getLibraries(), apk);
                }
            };
        }

        private static java.util.Properties properties() {
            java.util.Properties properties = new java.util.Properties();
            try (java.io.InputStream in = DemoRun.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
                properties.load(in);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return properties;
        }

        /** The variant's resources, as the build makes them (pom.xml). */
        private static void aapt(Path manifest, Path apk) {
            try {
                Process aapt = new ProcessBuilder("aapt", "package", "-f", "--auto-add-overlay", "-M", manifest.toString(),
                        "-S", "src/main/res", "-I", "/usr/share/android-framework-res/framework-res.apk",
                        "-F", apk.toString()).inheritIO().start();
                if (aapt.waitFor() != 0) {
                    throw new IllegalStateException("aapt failed");
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private static Path variant(Path manifest) {
            try {
                String xml = new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8);
                for (Map.Entry<Object, Object> property : System.getProperties().entrySet()) {
                    String key = property.getKey().toString();
                    if (!key.startsWith("meta.")) {
                        continue;
                    }
                    String name = key.substring(5);
                    String element = "<meta-data android:name=\"" + name + "\" android:value=\"" + property.getValue() + "\" />";
                    String old = "<meta-data android:name=\"" + name + "\" android:value=\"[^\"]*\" />";
                    xml = xml.matches("(?s).*" + old + ".*") ? xml.replaceAll(old, java.util.regex.Matcher.quoteReplacement(element))
                            : xml.replace("</application>", element + "\n    </application>");
                }
                String app = System.getProperty("app");
                if (app != null) {
                    xml = xml.replaceFirst("android:name=\"com\\.ixvivia\\.template\\.SWUCApplication\"", "android:name=\"" + app + "\"");
                }
                Path variant = Paths.get("target/demo/AndroidManifest.xml");
                Files.createDirectories(variant.getParent());
                Files.write(variant, xml.getBytes(StandardCharsets.UTF_8));
                return variant;
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
