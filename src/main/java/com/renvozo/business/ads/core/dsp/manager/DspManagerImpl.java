/*
 * Turns a list of ad requests into live Dsp objects. Each request's class name goes through
 * DspFactoryImpl, the built Dsp gets its request set up, and it is kept in list order. Lookups by
 * name and release then work on that list, and addStartupDsps appends a fixed pair of Dsps for the
 * startup position.
 */
package com.renvozo.business.ads.core.dsp.manager;

import android.text.TextUtils;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.factory.DspFactory;
import com.renvozo.business.ads.core.dsp.factory.DspFactoryImpl;
import com.renvozo.business.ads.core.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Dsp管理器实现类
 * 
 *         负责初始化，管理Dsp
 */
public final class DspManagerImpl implements DspManager {

	private final List<Dsp> dsps = new ArrayList<Dsp>();
	private List<AbsRequest> requests;
	private String pageId = null;

	public DspManagerImpl() {

	}

	/**
	 * Builds all Dsps at once; an empty or dotless request name makes the factory throw out of
	 * this constructor, while a class that fails to load is skipped.
	 */
	public DspManagerImpl(List<AbsRequest> requests) {

		this.requests = requests;

		// 构建Dsp请求信息
		buildDsps();
	}

	private void buildDsps() {
		if (!CollectionUtils.isEmpty(requests)) {
			// 通过DspFactory构建所有的Dsp
			final DspFactory factory = DspFactoryImpl.create();
			Dsp dsp;
			AbsRequest request;
			final ListIterator<AbsRequest> iterator = requests.listIterator(0);
			while (iterator.hasNext()) {
				request = iterator.next();

				// 根据每个Dsp的类名构建一个他们的对象
				dsp = factory.buildDsp(request.getRequestName());
				if (dsp != null) {

					dsp.buildRequest(request.getAdSubType(), request.getPageId(), null);
					// 将该Dsp添加入Dsp管理器中
					dsps.add(dsp);
				}
			}
		}
	}

	@Override
	public int getPosition() {
		// Takes the ad sub type of the first request as the position for all of them, or 0 when
		// there are no requests.
		return !CollectionUtils.isEmpty(requests) ? requests.get(0).getAdSubType() : 0;
	}

	/**
	 * 根据名字找到Dsp
	 */
	@Override
	public Dsp findDsp(String dspName) {

		if (CollectionUtils.isEmpty(dsps) || TextUtils.isEmpty(dspName)) {
			return null;
		}

		Dsp dsp;
		String dspId;
		final ListIterator<Dsp> iterator = dsps.listIterator(0);
		while (iterator.hasNext()) {
			dsp = iterator.next();
			dspId = dsp.getRequest().getDspId();

			// Matches an exact id ignoring case, or a name that contains the id; the first Dsp in
			// list order wins, e.g. name "com.a.foodsp" matches id "FooDsp".
			if (dspName.equalsIgnoreCase(dspId) || dspName.toLowerCase().contains(dspId.toLowerCase())) {
				return dsp;
			}
		}

		return null;
	}

	@Override
	public List<Dsp> getDsps() {
		return dsps;
	}

	/**
	 * 释放资源
	 */
	@Override
	public void destroy() {

		// Releases each Dsp but leaves it in the list, so getDsps still returns the destroyed
		// objects.
		for (Dsp dsp : dsps) {
			if (dsp != null) {
				dsp.destroy();

			}
		}
	}

	public void addStartupDsps() {
		final DspFactory factory = DspFactoryImpl.create();
		final ArrayList<String> classNames = new ArrayList<String>();
		classNames.add("com.renvozo.business.ads.meitu.Meitu");
		classNames.add("com.renvozo.business.ads.dfp.DFP");
		Dsp dsp;
		for (String className : classNames) {
			dsp = factory.buildDsp(className);
			if (dsp != null) {
				// 创建请求对象
				dsp.buildRequest(StartupAdClient.getInstance().getPositionId(), "startup_page_id", null);
				// 将该Dsp添加入Dsp管理器中
				dsps.add(dsp);
			}
		}
	};

	/**
	 * Gets requests.
	 *
	 * @return the requests
	 */
	public List<AbsRequest> getRequests() {
		return requests;
	}

}
