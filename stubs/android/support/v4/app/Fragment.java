// Stands in for the Android support library's Fragment, which ARouter 1.5.2 (built before AndroidX)
// names: its compiler looks the type up to sort @Route classes, its runtime hands a routed
// support Fragment its arguments. The app's fragments are AndroidX ones, so none is of this type.
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {
    private Bundle arguments;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
