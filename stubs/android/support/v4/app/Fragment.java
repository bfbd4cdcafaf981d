// Stands in for the old support library's android.support.v4.app.Fragment, which the app does not
// use: arouter-compiler 1.5.2 looks this type up by name while it processes @Route classes and
// fails when it is missing from the class path.
package android.support.v4.app;

public class Fragment {
}
