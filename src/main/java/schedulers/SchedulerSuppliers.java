package schedulers;

import functions.Supplier;

import plugins.SchedulerHooks;

import reactive.Scheduler;

import schedulerimpl.ComputationScheduler;
import schedulerimpl.IoScheduler;
import schedulerimpl.NewThreadScheduler;
import schedulerimpl.SingleScheduler;
import schedulerimpl.TrampolineScheduler;

/**
 * Holds the shared schedulers. Each one is created through SchedulerHooks with a supplier.
 */
public final class SchedulerSuppliers {

	static final Scheduler ioScheduler;

	static final Scheduler computationScheduler;

	static {
		// Runs once, when this class is first used. Only the computation and io results are kept;
		// the other calls ignore their return values.
		SchedulerHooks.initSingleScheduler(new SingleSupplier());
		computationScheduler = SchedulerHooks.initComputationScheduler(new ComputationSupplier());
		ioScheduler = SchedulerHooks.initIoScheduler(new IoSupplier());
		TrampolineScheduler.instance();
		SchedulerHooks.initNewThreadScheduler(new NewThreadSupplier());
	}

	public static Scheduler getComputationScheduler() {
		// The stored instance goes through the hook on every call instead of being returned
		// directly.
		return SchedulerHooks.onComputationScheduler(computationScheduler);
	}

	public static Scheduler getIoScheduler() {
		return SchedulerHooks.onIoScheduler(ioScheduler);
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
	 * Holder classes: a scheduler is only built when its supplier's get() first touches the
	 * holder, and class initialization guarantees this happens once.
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
