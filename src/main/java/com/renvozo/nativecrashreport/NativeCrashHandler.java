/*
 * Catches native crashes through a JNI library and reports any dump left at a fixed path when
 * registration runs. The static block loads the library. registerForNativeCrash stores the
 * context, gives the native side a dump path in the app's files directory, parses any dump found
 * there with parseStackFromDump, passes it to makeCrashReport and deletes the file.
 * makeCrashReport applies the keyword filter, then calls the listener and starts a crash activity.
 * All state is static, so every call acts on one shared configuration.
 */
package com.renvozo.nativecrashreport;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.nativecrashreport.keyword.KeyWordFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Set;

/**
 *  为了从native层获取崩溃信息
 */
public class NativeCrashHandler {
    public interface OnNativeCrashListener{
        /**
         *  当捕获native崩溃信息时会调用这个函数
         */
        void onNativeCrash (NativeError error) ;
    }

    private static Context ctx;
    private static OnNativeCrashListener mOnNativeCrashListener ;
    static final String INTENT_EXTRA_NAME = "nativeCrash";
    private static final String DUMP_FILE_NAME = "appNativeDump.dump" ;
    private static boolean mLibLoadOk = false ;
    static {
        /** 加载 libmtcrashhandler.so这个库 */
        try {
            // Catches Throwable because a missing library raises UnsatisfiedLinkError, which is an
            // Error. In that case mLibLoadOk stays false, and register and unregister do nothing.
            System.loadLibrary("mtcrashhandler");
            Log.d("mtcrash", "load library sucesss");
            mLibLoadOk = true ;
        } catch (Throwable e) {
            Log.d("mtcrash", "ERROR:load library failed");
            mLibLoadOk = false ;
        }
    }

    private NativeCrashHandler(){

    }
    private native static void registerNative (String dumpFilePath) ;
    private static boolean enableNativeCrashReport = false;
    private static KeyWordFilter keyWordCheck = new KeyWordFilter();
    /**
     * When true, a crash is reported only if its stack text contains a registered keyword; when
     * false, every parsed crash is reported.
     */
    private static boolean mOpenKeyWord = true ;

    public static void setIsOpenKeyWord(boolean isOpenKeyWord){
        mOpenKeyWord = isOpenKeyWord;
    }

    /**
     *  把需要在native崩溃信息中检测的关键字加进去
     * @param keywords
     */
    public static void addKeyWordCheck(String[] keywords){
        if(keyWordCheck == null) keyWordCheck = new KeyWordFilter() ;
        keyWordCheck.addKeyWord(keywords);
    }
    /**
     * 帮助类，用于产生崩溃报告
     * @param nativeError
     */
    private static void makeCrashReport(NativeError nativeError){
        if (!enableNativeCrashReport) {
            return;
        }

        if(nativeError == null) return  ;
        boolean ok = true ;
        StackTraceElement[] stackTraceElements = nativeError.getStackTrace() ;
        StringBuilder sb = new StringBuilder() ;
        if (stackTraceElements != null) {
            // Element strings are joined with no separator, so keywords are matched against one
            // continuous string.
            for (StackTraceElement element : stackTraceElements) {
                sb.append(element.toString());
            }
        }

        if (keyWordCheck == null) {
            keyWordCheck = new KeyWordFilter();
        }
        /** stack match*/
        Set<String> set = null;
        if (sb != null && sb.toString() != null) {
            set = keyWordCheck.getSensitiveWord(sb.toString(), 1);
        }
        /** 判断是否需要检测关键字*/
        if (mOpenKeyWord && (set == null || set.size() <= 0)) {
            // An empty or missing match set cancels the report only while keyword checking is on.
            ok = false;
        }

        /** 检测结束 */

        if( ok == true) {

            // The listener runs before the activity launch, whether or not ctx is set.
            if (mOnNativeCrashListener != null) mOnNativeCrashListener.onNativeCrash(nativeError);
            if (ctx != null) {
                try {
                    // The class is looked up by name at run time, so a missing class lands in the
                    // catch below. NEW_TASK is required because ctx may not be an activity.
                    Intent it = new Intent(ctx, Class.forName("com.renvozo.nativecrashreport.NativeCrashActivity"));
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra(NativeCrashHandler.INTENT_EXTRA_NAME, nativeError);
                    ctx.startActivity(it);
                } catch (Throwable th) {
                    Log.d("mtcrash", "makeCrashReport startActivity ERROR");
                    ThrowableExtension.printStackTrace(th);
                }
            }
        }
    }

    /**
     * 帮助类，用于从dump文件中解析出函数堆栈
     * @param dumpPath  dump文件路径
     * @return  返回解析出的崩溃信息，可能返回NULL
     */
    private static NativeError parseStackFromDump(String dumpPath){
        NativeError ret = null ;
        InputStream in = null ;
        try {
            in = new FileInputStream(dumpPath);
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if(in != null){
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            try{
                String line = reader.readLine() ;
                if(line != null){
                    /**第1行存放错误上下文信息*/
                    String[] params = line.split("AAAA");
                    // The line must split into exactly three fields around the literal separator:
                    // the first is unused, the second goes to NativeError as is and the third is
                    // parsed as an int. Any other count leaves ret null, so the stack lines below
                    // are read and then dropped.
                    if(params != null && params.length == 3){
                        // A non-numeric third field throws NumberFormatException, which is not
                        // caught here and reaches the catch in registerForNativeCrash.
                        ret = new NativeError(params[1],Integer.parseInt(params[2]));
                    }
                    line = reader.readLine() ;
                    /**第2行开始存放函数栈*/
                }

                ArrayList<StackTraceElement> stackTraceList = new ArrayList<>(); int i = 0 ;
                // Each remaining line becomes one StackTraceElement, kept in file order, with the
                // raw line as its method name. Its line number is -2, which StackTraceElement
                // treats as a native method.
                while(line != null ){
                    /** 这里把每一个函数并不解析地存放进StackTrace*/
                    stackTraceList.add(i,new StackTraceElement("",line,"",-2));
                    line = reader.readLine();
                    i = i + 1 ;
                }
                /** 转换函数栈信息 list-> 数组 */
                if(stackTraceList.size() > 0 ) {
                    StackTraceElement[] traceElements = stackTraceList.toArray(new StackTraceElement[1]);
                    if( ret != null ) ret.setNativeStackTrace(traceElements);
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }finally{
                try {
                    reader.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                try {
                    in.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return ret ;
    }

    /**
     * 在程序启动的时候调用这个函数，来注册native崩溃信息接收器
     */
    public static void registerForNativeCrash(Context initContext){
        // Without a loaded library or a context, nothing is registered and reporting stays off.
        if(mLibLoadOk == false || initContext == null ) return ;
        ctx = initContext ;
        enableNativeCrashReport = true ;
        /**产生dump flie path*/
        String dumpFilePath = initContext.getFilesDir().getAbsolutePath() + "/" + DUMP_FILE_NAME;
        /** 在 native 层注册这个路径 */
        NativeCrashHandler.registerNative(dumpFilePath);

        /**尝试解析dump文件*/
        File dumpFile = null ;
        dumpFile = new File(dumpFilePath) ;
        if(dumpFile == null || dumpFile.exists() == false) return ;

        /** 以下开始解析dump文件 */

        try{
            // Catching Throwable keeps a malformed dump from breaking startup. The finally block
            // deletes the file, so the same dump is not reported at the next registration.
            NativeError nativeError = NativeCrashHandler.parseStackFromDump(dumpFilePath);
            if( nativeError != null ){
                /** 解析成功就开始提交崩溃报告 */
                NativeCrashHandler.makeCrashReport( nativeError );
            }
        }catch(Throwable t){
            Log.e("mtcrash", "ERROR: error " + t.toString() );
        }finally{
            /** 无论解析dump文件结果如何，都删除之 */
            if( dumpFile.exists() == true ) dumpFile.delete();
        }
    }

    /**
     * 解除注册native崩溃信息接收器
     */
    public static void unregisterForNativeCrash(){
        // Clears the context and turns reporting off but keeps the listener; a later
        // setOnNativeCrashListener call turns reporting back on.
        if( mLibLoadOk == false ) return ;
        ctx = null;
        enableNativeCrashReport = false ;
    }

    /**
     * 设置native崩溃信息接收器
     * @param listener 接收器
     */
    public static void setOnNativeCrashListener(OnNativeCrashListener listener) {
        // Turns reporting on even without registerForNativeCrash; ctx is then null, so
        // makeCrashReport only notifies the listener.
        enableNativeCrashReport = true ;
        mOnNativeCrashListener = listener ;
    }
}
