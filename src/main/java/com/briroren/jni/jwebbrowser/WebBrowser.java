/*
 * Embeds a native browser control inside an AWT Canvas through JNI. The static block checks for
 * the library in the application directory and exits the JVM if it is missing. addNotify gets the
 * native window handle and initializes the control with the current url. reshape forwards size
 * changes only once a handle is known. setUrl refetches the handle before navigating.
 */
package com.briroren.jni.jwebbrowser;

import app.util.AppPaths;

import java.awt.Canvas;
import java.awt.Component;
import java.io.File;

import javax.swing.JOptionPane;

public class WebBrowser extends Canvas {
    /**
     * Zero means no handle yet, so reshape skips resizing until addNotify or setUrl stores one.
     */
    private int hwnd = 0;
	public String url="";
	static{
        File dllFile = new File(AppPaths.getDir()+ File.separator + "WebBrowser.dll");
        // Showing a dialog and calling System.exit(0) here stops class loading before loadLibrary
        // runs.
        if(!dllFile.exists()){
             JOptionPane.showMessageDialog(null, "未发现WebBrowser.dll文件，软件将自动退出！", "提示", 0);
             System.exit(0);
        }
	    System.loadLibrary("/WebBrowser");
	}

    private native int getHWND(Component component, String jawtPath);

    private native void initialize(int hwnd, String url);

    private native void resizeControl(int hwnd, int width, int height);

    private native void setURL(int hwnd, String url);

    // Path of the JRE's jawt.dll; the native side cannot handle Chinese characters in it
    private String jawtPath(){
        String path="";
        path = System.getProperty("java.home") + System.getProperty("file.separator") + "bin" + System.getProperty("file.separator") + "jawt.dll";
        if(AppPaths.containsChinese(path)){
            JOptionPane.showMessageDialog(null, "JRE目录不能放置在含有中文的路径下面，软件将自动退出！", "提示", 0);
            System.exit(0);
        }
        return path;
    }

    @Override
    public void addNotify() {
        // super.addNotify runs first so the component has its peer before the native side asks for
        // its window.
        super.addNotify();
        this.hwnd = getHWND(this, jawtPath());
        initialize(this.hwnd, this.url);
    }

    @Override
    public void reshape(int x, int y, int width, int height) {
        super.reshape(x, y, width, height);
        if (this.hwnd != 0)
            resizeControl(this.hwnd, width, height);
    }

    public void setUrl(String url) {
        this.url = url;
        // The handle is fetched again on every call rather than reusing the one from addNotify,
        // and jawtPath may exit the JVM here too.
        this.hwnd = getHWND(this, jawtPath());
        setURL(getHwnd(), url);
    }
    public int getHwnd() {
        return this.hwnd;
    }
    public String getUrl() {
        return this.url;
    }

}
