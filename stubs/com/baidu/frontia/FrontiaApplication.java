// Stand-in for Baidu frontia's FrontiaApplication: the application base class; the push stand-in needs no set-up from it.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
