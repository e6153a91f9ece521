/*
 * Defines the entries of the in-memory ad cache. A value wraps arbitrary data together with the
 * time it was built and a lifetime in seconds. A key combines a tag, a position and a preload
 * string, and its equals and hashCode let it serve as a hash map key.
 */
package com.renvozo.business.ads.core.cpm.cache;

import android.text.TextUtils;

/**
 * Model 文件
 */
public class CacheModels {
    /**
     * 保存key对应的缓存数据，同时记录数据存入内存的时间戳和过期时长
     */
    public static class CacheValue {
        /**
         * Set once, in milliseconds since the epoch, when the value is constructed and never
         * changed afterwards, so an entry's age always counts from construction; putting the same
         * instance again does not refresh it.
         */
        private long lastModify = System.currentTimeMillis();
        // 设置过期时长  以秒为单位
        private int expiredTime = -1;

        public Object getData() {
            return data;
        }

        private Object data;

        /**
         * The lifetime is in seconds and MemCache compares it with whole seconds elapsed, so 0
         * keeps an entry only within the second it was created, and a negative value makes it
         * stale on its first time-checked read.
         */
        public CacheValue(Object data, int expiredTime) {
            this.expiredTime = expiredTime;
            this.data = data;
        }

        public long getLastModify() {
            return lastModify;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        @Override
        public String toString() {
            return "CacheValue{" +
                    "lastModify=" + lastModify +
                    ", expiredTime=" + expiredTime +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * 映射CacheValue对象的Key值
     */
    public static class CacheKey {
        private final String tag;
        private final int position;
        private final String preload;

        public CacheKey(String tag, int position, String preload) {
            this.tag = tag;
            this.position = position;
            this.preload = preload;
        }

        public String getTag() {
            return tag;
        }

        @Override
        public boolean equals(Object obj) {
            // Requiring the exact same class, rather than instanceof, keeps equality symmetric if
            // a subclass is ever compared.
            if (obj == null || obj.getClass() != getClass()) {
                return false;
            }

            CacheKey other = (CacheKey) obj;
            // TextUtils.equals treats two null strings as equal, so equals itself accepts a null
            // tag or preload.
            return TextUtils.equals(this.tag, other.tag) && this.position == other.position && TextUtils.equals(this.preload, other.preload);
        }

        @Override
        public int hashCode() {
            // Consistent with equals, since equal keys share all three fields; because it
            // dereferences tag and preload, both must be non-null before a key is put into or
            // looked up in a hash map.
            return tag.hashCode() + position + preload.hashCode();
        }

        @Override
        public String toString() {
            return "CacheKey{" +
                    "tag='" + tag + '\'' +
                    ", position=" + position +
                    ", preload='" + preload + '\'' +
                    '}';
        }
    }
}
