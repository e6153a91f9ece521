/*
 * Shares a lazily created resource among callers. run passes the target to a function or action
 * between hold and release, which count active users, create the target on the first hold and
 * dispose of it when the count falls back to zero. close blocks until no run is in progress. The
 * synchronized variant also lets only one function or action use the target at a time.
 */
package com.nostra13.universalimageloader.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public abstract class Moment<Target> {
    public interface Fun<Target,Result> {
        Result go(Target t);
    }

    public interface Action<Target>{
        void go(Target t);
    }

    public interface Creator<Target> {
        Target create();
    }

    public interface Disposer<Target> {
        void dispose(Target target);
    }

    // Creates the target on first hold and disposes it once the last holder releases it.
    public static class SingleMoment<Target> extends Moment<Target> {
        private Creator<Target> creator;
        private Disposer<Target> disposer;
        private Target target = null;
        private int holdCount = 0;
        /**
         * The instance itself is the monitor guarding holdCount and target, and the one that close
         * waits on.
         */
        private final Object locker = this;

        public SingleMoment(Creator<Target> creator, Disposer<Target> disposer) {
            this.creator = creator;
            this.disposer = disposer;
        }

        private void hold(){
            synchronized (locker){
                holdCount++;
                // The target is created only when absent, so overlapping runs share it: with two
                // overlapping runs the count goes from 0 to 1, creating the target, then from 1 to
                // 2, reusing it.
                if (target == null) {
                    target = creator.create();
                }
            }
        }

        private void release(){
            synchronized (locker){
                holdCount--;
                // When the last overlapping run ends, for example when the count falls from 2 to 1
                // and then to 0, the target is disposed of and cleared, so the next run creates a
                // fresh one, and any waiting close calls wake up.
                if (holdCount == 0){
                    disposer.dispose(target);
                    target = null;
                    try {
                        locker.notifyAll();
                    }
                    catch (Exception e){

                    }
                }
            }
        }

        @Override
        public void close() {
            synchronized (locker){
                // Loops because wait can return without the count reaching zero; an interruption
                // is printed and the wait continues. close only waits and does not dispose of the
                // target itself.
                while (holdCount > 0){
                    try {
                        locker.wait();
                    } catch (InterruptedException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

        @Override
        public <Result> Result run(Fun<Target, Result> fun) {
            hold();
            try {
                return run(fun, target);
            } finally {
                release();
            }
        }

        protected <Result> Result run(Fun<Target, Result> fun, Target target) {
            return fun.go(target);
        }

        @Override
        public void run(Action<Target> action) {
            hold();
            try {
                run(action,target);
            }finally {
                release();
            }

        }

        protected void run(Action<Target> action, Target target) {
            action.go(target);
        }
    }

    public static class SynchronizedSingleMoment<Target> extends SingleMoment<Target> {

        public SynchronizedSingleMoment(Creator<Target> creator, Disposer<Target> disposer) {
            super(creator, disposer);
        }

        /**
         * Kept separate from the hold lock, so hold and release still proceed while one call is
         * using the target.
         */
        private final Object targetLocker = new Object();


        @Override
        protected <Result> Result run(Fun<Target, Result> fun, Target target) {
            synchronized (targetLocker) {
                return super.run(fun, target);
            }
        }

        @Override
        protected void run(Action<Target> action, Target target) {
            synchronized (targetLocker) {
                super.run(action, target);
            }
        }
    }

    public abstract <Result> Result run(Fun<Target, Result> fun);

    public abstract void run(Action<Target> action);

    public abstract void close();

}
