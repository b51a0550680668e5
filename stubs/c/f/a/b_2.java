package c.f.a;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for the runtime-permission helper: asks for permissions through the fragment it was
 * made for and answers once, on the main thread, whether all of them are granted.
 */
public class b_2 {
    private static final String TAG = "PermissionRequest";
    private final Fragment fragment;

    public b_2(Fragment fragment) {
        this.fragment = fragment;
    }

    /** The request for these permissions; {@link Request#v} sends it. */
    public Request n(String... permissions) {
        return new Request(permissions);
    }

    /** Receives whether every permission asked for is granted. */
    public interface Result {
        void accept(Boolean granted) throws Throwable;
    }

    public class Request {
        private final String[] permissions;

        Request(String[] permissions) {
            this.permissions = permissions;
        }

        /** Answers at once when all are granted already; otherwise asks the user first. */
        public Object v(Result result) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    Asker asker = new Asker();
                    asker.permissions = permissions;
                    asker.result = result;
                    fragment.getChildFragmentManager().beginTransaction().add(asker, TAG).commitNow();
                    return this;
                }
            }
            deliver(result, true);
            return this;
        }
    }

    static void deliver(Result result, boolean granted) {
        try {
            result.accept(granted);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /** A fragment without a view that asks for the permissions and hears the answer. */
    public static class Asker extends Fragment {
        String[] permissions;
        Result result;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grants) {
            boolean granted = grants.length == permissions.length;
            for (int grant : grants) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            getParentFragmentManager().beginTransaction().remove(this).commit();
            deliver(result, granted);
        }
    }
}
