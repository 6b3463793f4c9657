/*
 * Runs rule evaluations on a thread pool whose threads are all RuleThreads. For each submitted
 * OfferRuleResult, the task stores the engine's identifier and the result on the current thread,
 * then calls rr.execute(engine). Any Throwable marks the result failed. The task always counts
 * down the caller's latch, so the caller can create a CountDownLatch sized to its submissions and
 * await it. Each instance owns its own pool and registers its own shutdown hook.
 */
package com.jalnovia.iupc.rule.thread;

import com.jalnovia.iupc.rule.core.OfferRuleResult;
import com.jalnovia.iupc.rule.interfaces.IRuleEngine;
import com.wade.container.util.BlockingArrayQueue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

public class RuleExecutors {
    
    public static Logger LOG = Logger.getLogger(RuleExecutors.class);

    /**
     * Static, so thread names stay unique across every instance in the JVM.
     */
    private static final AtomicLong COUNT = new AtomicLong(0);
    
    private int maxActive;
    
    private ThreadPoolExecutor threadPool;
    
    /**
     * Defaults the pool's maximum size to 60 threads.
     */
    public RuleExecutors() {
        this(60);
    }
    
    public RuleExecutors(int maxActive) {
        this.maxActive = maxActive;
        initThreadPool();
        addShutDownHook();
    }
    
    private void addShutDownHook() {
        final ThreadPoolExecutor pool=threadPool;
        Runtime.getRuntime().addShutdownHook(new Thread(){
            @Override
            public void run() {
                LOG.info("正在关闭规则线程池...");
                // shutdown stops new submissions but lets running and queued tasks finish, and it
                // does not interrupt them.
                pool.shutdown();
            }
        });
    }

    private void initThreadPool() {
        
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // Holds 10 core threads and grows toward maxActive only once the queue is full; idle extra
        // threads end after 6 seconds. With maxActive 60 and 8 processors, the queue holds 60*8*10
        // = 4800 tasks. A maxActive below 10 makes this constructor throw
        // IllegalArgumentException.
        threadPool = new ThreadPoolExecutor(10, maxActive,// core,max
                6000,TimeUnit.MILLISECONDS,new BlockingArrayQueue(maxActive*availableProcessors*10),//keepAliveTime,阻塞队列
                new ThreadFactory(){
                    /*
                     * 线程工厂
                     */
                    @Override
                    public Thread newThread(Runnable r) {
                        String threadName = "ThreadPool|RuleThread-" + COUNT.getAndIncrement();
                        return new RuleThread(r,threadName);
                    }
                },
                new RejectedExecutionHandler(){
                    /*
                     * 拒绝操作代理
                     */
                    @Override
                    public void rejectedExecution(Runnable r,ThreadPoolExecutor e) {
                        // Runs on the submitting thread: r waits up to 90 seconds for room in the
                        // queue. Still refused, it runs here, where RuleTask marks its rule failed
                        // off a RuleThread, so its latch is counted down too.
                        try {
                            LOG.warn("系统繁忙,请稍后再试.");
                            if (e.getQueue().offer(r, 90, TimeUnit.SECONDS)) {
                                return;
                            }
                        } catch (InterruptedException e1) {
                            // An interrupt while waiting also ends in running r on the submitting
                            // thread.
                            LOG.error("系统中断.",e1);
                        }
                        r.run();
                    }
                });
        
        // prestart 所有 核心线程
        threadPool.prestartAllCoreThreads();
    }
    
    /**
     * Never blocks on a full pool beyond the rejection handler's wait, and counts cdl down exactly
     * once per call when the task ends.
     */
    public void execute(final OfferRuleResult rr,final IRuleEngine engine,final CountDownLatch cdl){
        
         threadPool.execute(new RuleTask(rr, engine, cdl));
        
    }
    
    private class RuleTask implements Runnable{
        
        OfferRuleResult rr;
        IRuleEngine engine;
        CountDownLatch cdl;
        
        private RuleTask(OfferRuleResult rr, IRuleEngine engine, CountDownLatch cdl) {
            this.rr = rr;
            this.engine = engine;
            this.cdl = cdl;
        }

        @Override
        public void run() {
            try {
                Thread thread = Thread.currentThread();
                // Code running on this thread can read the engine identifier and result from it;
                // both stay set until the next task replaces them.
                if(thread instanceof RuleThread){
                    ((RuleThread)thread).setUUID(engine.getIdentification());
                    ((RuleThread)thread).setContext(rr);
                    rr.execute(engine);
                }else{
                    throw new RuntimeException("异常执行环境.");
                }
            } catch (Throwable e) {
                rr.setException(e);
                rr.setRulePass(false);
                LOG.error("执行规则异常.",e);
            }finally{
                // Runs on success and failure alike, so a caller awaiting cdl is never left
                // waiting on a finished task.
                cdl.countDown();
            }
        }
    }
}
