package com.melnofen.android.core.task;

import android.os.AsyncTask;

/**
 * The class <code>Request</code> represents a request in the priority queue.
 */
public class Request implements Comparable<Request>{

    /**
     * A Request holds either a call spec or a task. Each constructor sets only one, leaving the
     * other null.
     */
    private AsyncTask<Void, Void, ? extends Object> _task;

    /**The request call spec that we will give the task to run.  We also need it to help us decide the priority */
    private RequestCallSpec _wrapper;

    /**
     * Create a new instance of Request for the given call spec
     */
    public Request(RequestCallSpec wrapper) {
        _wrapper = wrapper;
    }


    /**
     * Create a new instance of Request that will execute Task
     */
    public Request(AsyncTask<Void, Void, ? extends Object> task) {
        _task = task;
    }

    public RequestCallSpec getWrapper(){return _wrapper;}

    public AsyncTask<Void, Void, ? extends Object> getTask() {
        return _task;
    }

    @Override
    public String toString() {
        return "Request{" +
                "_wrapper=" + _wrapper +
                ", _task=" + _task +
                '}';
    }

    /**
     * Compares this object with the specified object for order. Returns a negative integer, zero,
     * or a positive integer as this object is less than, equal to, or greater than the specified
     * object.
     *
     * The implementor must ensure <code>sgn(x.compareTo(y)) == -sgn(y.compareTo(x))</code> for all
     * <code>x</code> and <code>y</code>. (This implies that <code>x.compareTo(y)</code> must throw
     * an exception iff <code>y.compareTo(x)</code> throws an exception.)
     *
     * <p>The implementor must also ensure that the relation is transitive: <code>(x.compareTo(y)>0 &amp;&amp; y.compareTo(z)>0)</code>
     * implies <code>x.compareTo(z)>0</code>.
     *
     * <p>Finally, the implementor must ensure that <code>x.compareTo(y)==0</code> implies
     * that <code>sgn(x.compareTo(z)) == sgn(y.compareTo(z))</code>, for all <code>z</code>.
     *
     * <p>It is strongly recommended, but <i>not</i> strictly required that
     * <code>(x.compareTo(y)==0) == (x.equals(y))</code>. Generally speaking, any class that
     * implements the <code>Comparable</code> interface and violates this condition should clearly
     * indicate this fact. The recommended language is "Note: this class has a natural ordering
     * that is inconsistent with equals."
     *
     * @param that the Request to be compared.
     * @return a negative integer, zero, or a positive integer as this object is less than, equal
     *         to, or greater than the specified object.
     *
     * @throws ClassCastException if the specified object's type prevents it from being compared to
     *                            this object.
     */
    @Override
    public int compareTo(Request that) {
        /*if either request has no wrapper
        * the priority is even*/
        RequestCallSpec secondWrapper = that.getWrapper();
        // A request without a call spec compares equal to every request, so only spec-backed
        // requests are ordered by priority.
        if(secondWrapper==null||_wrapper ==null)
            return 0;
        // Higher thread priority sorts later: priority 5 against 3 returns 1, so a priority queue
        // yields the lower value first.
        if(_wrapper.getThreadPriority()>secondWrapper.getThreadPriority())return 1;
        else if(_wrapper.getThreadPriority()<secondWrapper.getThreadPriority()) return -1;
        else return 0;
    }
}
