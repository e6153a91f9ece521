package com.renvozo.library.optimus.sampler.monitor;

import android.app.Application;
import android.os.Handler;

import com.renvozo.library.optimus.sampler.BaseSampler;
import com.renvozo.library.optimus.sampler.Sampler;
import com.renvozo.library.optimus.sampler.element.Element;
import com.renvozo.library.optimus.sampler.config.rules.RuleConfig;
import com.renvozo.library.optimus.sampler.converter.Converter;
import com.renvozo.library.optimus.sampler.util.Dispatcher;
import com.renvozo.library.optimus.sampler.util.Listener;
import com.renvozo.library.optimus.sampler.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Monitor 基类
 */
public abstract class BaseMonitor<V, S extends RuleConfig> extends Dispatcher {

    private static final String TAG = BaseMonitor.class.getName();

    /**
     * Created lazily by addSamplers; it stays null until a non-empty list is added.
     */
    private List<Sampler> samplers;
    protected S strategy;
    /**
     * Set by setListener. Besides being a listener of this monitor, a monitor that delegates its
     * work passes it on to the delegate.
     */
    protected Listener externalListener;
    /**
     * 1 means events go to the report service; anything else is written to the log.
     */
    private int category = 0;
    private Handler handler;

    /**
     * Starts the monitor with the current strategy.
     *
     * @param handler user-defined handler
     * @param app     application
     */
    public final void start(Handler handler, Application app) {
        // Passes the stored strategy, so setStrategy or an earlier prepare must have set it;
        // otherwise start receives null.
        prepare(strategy, handler, app);
    }

    /**
     * 为启动Monitor, 做准备
     */
    public final void prepare(final S strategy, Handler handler, final Application app) {
        // Stored before the samplers and start run, so getRuleConfig already returns the new value
        // inside them.
        setStrategy(strategy);
        this.handler = handler;

        List<Sampler> samplers = getSamplers();
        if (samplers != null) {
            for (Sampler sampler : samplers) {
                // Only BaseSampler instances get onStart and onStop. Other Sampler types are still
                // sampled in dispatchStart.
                if (sampler != null && sampler instanceof BaseSampler) {
                    ((BaseSampler) sampler).onStart();
                }
            }
        }
        // Samplers start before the monitor itself. release reverses this order, calling stop
        // after the samplers stop.
        start(strategy, handler, app);
    }

    /**
     * The monitor's own start, given the strategy (possibly null), the work handler and the app.
     */
    public abstract void start(final S monitorStrategy, Handler handler, final Application app);

    /**
     * The monitor's own stop. It leaves listeners and samplers as they are.
     */
    public abstract void stop();

    /**
     * Stops the monitor for good.
     */
    public final void release() {
        // Listeners are removed first, so nothing dispatched during shutdown reaches them.
        clearListeners();

        List<Sampler> samplers = getSamplers();
        if (samplers != null) {
            for (Sampler sampler : samplers) {
                if (sampler != null && sampler instanceof BaseSampler) {
                    ((BaseSampler) sampler).onStop();
                }
            }
        }
        stop();
    }

    public void setStrategy(S strategy) {
        this.strategy = strategy;
    }

    public void setListener(Listener listener) {
        externalListener = listener;
        addListener(listener);
    }

    protected void setCategory(int category) {
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    @Override
    public void dispatchStop(Object data) {
        markDispatching();
        super.dispatchStop(data);
    }

    /**
     * 通知监听者, Monitor 发生状况
     *
     * @param data 触发此次回调的数据
     */
    @Override
    public void dispatchStart(Object data) {
        // Create an converter and get the string data
        Converter<V> converter = createCollector();
        String strData = null;
        if (converter != null) {
            // The cast is unchecked: data of the wrong type is not caught here.
            strData = converter.convert((V) data);
        }

        StringBuilder dataAllSamplers = new StringBuilder();
        // A null converter or a null conversion drops the event after logging; listeners are not
        // called.
        if (strData == null) {
            Logger.error(TAG, "data is null, can not notifyObservers");
        } else {
            Logger.debug(TAG, getName() + "," + strData);
            dataAllSamplers.append(strData).append("\n");
            // stat data from all samplers
            List<Sampler> samplerList = getSamplers();
            if (samplerList != null && samplerList.size() > 0) {
                Logger.debug(TAG, "start sampler data, sampler list size was" + samplerList.size());
                for (int i = 0; i < samplerList.size(); i++) {
                    Sampler sampler = samplerList.get(i);
                    if (sampler == null) {
                        continue;
                    }
                    Logger.debug(TAG, "sampler: " + sampler.getClass().getName());
                    Element e = sampler.sample();
                    // Samplers that return no element or a null value are left out, header
                    // included.
                    if (e == null || e.toValue() == null) {
                        continue;
                    }

                    // Payload layout: converted text, "\n", then for each sampler "\r\n", its
                    // name, "\r\n" and its value. For example, "x" plus a sampler "cpu" with value
                    // 12 gives "x\n\r\ncpu\r\n12".
                    dataAllSamplers.append("\r\n")
                            .append(sampler.getName())
                            .append("\r\n")
                            .append(e.toValue().toString());
                }
            }
            // dispatch the whole data
            markDispatching();  // 标记正在调度
            super.dispatchStart(dataAllSamplers.toString());
        }
    }

    @Override
    public void dispatchStartMessage(String msg) {
        markDispatching();
        super.dispatchStartMessage(msg);
    }

    protected List<Sampler> getSamplers() {
        return samplers;
    }

    /**
     * Null or empty input is ignored. Entries are appended without a duplicate check, so a sampler
     * added twice is started, stopped and sampled twice.
     */
    public void addSamplers(List<Sampler> samplers) {
        if (samplers == null || samplers.isEmpty()) {
            return;
        }
        if (this.samplers == null) {
            this.samplers = new ArrayList<>();
        }
        this.samplers.addAll(samplers);
    }

    /**
     * Replaces the samplers; null or an empty list leaves none.
     */
    public void setSampler(List<Sampler> samplers) {
        this.samplers = null;
        addSamplers(samplers);
    }

    protected abstract Converter<V> createCollector();

    public RuleConfig getRuleConfig() {
        return this.strategy;
    }

    public abstract String getName();
}
