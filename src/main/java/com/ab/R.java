package com.ab;

/**
 * 依赖于具体的项目。如果出错，请手工编译一次项目观察R文件里面有没有该文件的声明语句
 * 
 * 和自己的项目保持一致而不要和abframe的项目保持一致
 * 
 */
public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f020075;
    }
    public static final class string {
        public static final int app_name = 0x7f07001d;
    }
}
