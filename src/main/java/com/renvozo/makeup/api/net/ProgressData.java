/*
 * Holds download progress data for display outside this class. DownloadState lists the stages a
 * download passes through.
 */
package com.renvozo.makeup.api.net;

import java.lang.reflect.Field;

/**
 * 用于外部显示下载的进度数据<br>
 *
 */
public class ProgressData {

	@Override
	public String toString() {
		// Builds "name=value  " for each field the runtime class declares itself.
		StringBuilder sb = new StringBuilder();  
		try {
			Field[] fields = this.getClass().getDeclaredFields();
			for (Field field : fields) {
				sb.append(field.getName() + "=" + field.get(this) + "  ");
			}
			return sb.toString();
		} catch (Exception e) {
			com.google.a.a.a.a.a.a_2.a(e);
		}
		// Reached only when reflection throws, so toString can return null.
		return null;
	}

	public enum DownloadState {
		/**
		 * 未开始
		 */
		UNSTART,

		/**
		 * 准备开始下载
		 */
		START,

		/**
		 * 正在传送
		 */
		TRANSFERRING,

		/**
		 * 正在传送状态中下载连接被中断
		 */
		INTERRUPT,
		
		/**
		 * 下载失败
		 */
		FAILURE,

		/**
		 * 下载成功
		 */
		SUCCESS;
	}
}
