/*
 * Registers computation, IO, single and new-thread schedulers in a static initializer by passing a
 * supplier for each to the RxJavaPlugins init methods. Each supplier returns a scheduler held in
 * its own holder class. getComputationScheduler and getIoScheduler return the stored scheduler
 * after passing it through the matching RxJavaPlugins hook.
 */
package schedulers;

import io.reactivex.rxjava3.functions.Supplier;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import io.reactivex.rxjava3.core.Scheduler;

import io.reactivex.rxjava3.internal.schedulers.ComputationScheduler;
import io.reactivex.rxjava3.internal.schedulers.IoScheduler;
import io.reactivex.rxjava3.internal.schedulers.NewThreadScheduler;
import io.reactivex.rxjava3.internal.schedulers.SingleScheduler;
import io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler;

/**
 * Holds the shared schedulers. Each one is created through RxJavaPlugins with a supplier.
 */
public final class SchedulerSuppliers {

	static final Scheduler ioScheduler;

	static final Scheduler computationScheduler;

	static {
		// Each init method returns the supplier's scheduler unless an init handler installed in
		// RxJavaPlugins returns a different one. Only the computation and IO results are stored.
		RxJavaPlugins.initSingleScheduler(new SingleSupplier());
		computationScheduler = RxJavaPlugins.initComputationScheduler(new ComputationSupplier());
		ioScheduler = RxJavaPlugins.initIoScheduler(new IoSupplier());
		TrampolineScheduler.instance();
		RxJavaPlugins.initNewThreadScheduler(new NewThreadSupplier());
	}

	public static Scheduler getComputationScheduler() {
		// A scheduler handler set in RxJavaPlugins may swap the stored scheduler on each call;
		// with none set, the stored one is returned.
		return RxJavaPlugins.onComputationScheduler(computationScheduler);
	}

	public static Scheduler getIoScheduler() {
		return RxJavaPlugins.onIoScheduler(ioScheduler);
	}

	static final class NewThreadSupplier implements Supplier<Scheduler> {
		@Override
		public Scheduler get() {
			return NewThreadInstance.instance;
		}
	}

	static final class IoSupplier implements Supplier<Scheduler> {
		@Override
		public Scheduler get() {
			return IoInstance.instance;
		}
	}

	static final class SingleSupplier implements Supplier<Scheduler> {
		@Override
		public Scheduler get() {
			return SingleInstance.instance;
		}
	}

	static final class ComputationSupplier implements Supplier<Scheduler> {
		@Override
		public Scheduler get() {
			return ComputationInstance.instance;
		}
	}

	/**
	 * The scheduler is built when this holder class is first loaded, which happens when its
	 * supplier's get() first runs.
	 */
	static final class NewThreadInstance {
		static final Scheduler instance = new NewThreadScheduler();
	}

	static final class IoInstance {
		static final Scheduler instance = new IoScheduler();
	}

	static final class SingleInstance {
		static final Scheduler instance = new SingleScheduler();
	}

	static final class ComputationInstance {
		static final Scheduler instance = new ComputationScheduler();
	}
}
