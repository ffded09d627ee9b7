/*
 * Holds a single decision in a volatile field, set once by compare-and-set from the no-decision
 * marker. The first value stored is what every later resolve returns. resolve calls prepare only
 * while no decision exists, then passes the argument and the outcome to onResolved each time.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ConsensusValue extends ResolvableOperation
{
	public static final AtomicReferenceFieldUpdater UPDATER;

	static
	{
		// The field name is looked up reflectively and must match the declaration below
		UPDATER = AtomicReferenceFieldUpdater.newUpdater(ConsensusValue.class, Object.class, "_consensus$volatile");
	}

	private volatile Object _consensus$volatile = DecisionConstants.NO_DECISION_MARKER;

    public static final AtomicReferenceFieldUpdater getUpdater() {
        return UPDATER;
    }
	public abstract Object prepare(Object obj);

	public abstract void onResolved(Object obj, Object obj2);

	@Override
	public final Object resolve(Object obj)
	{

		Object obj1 = getUpdater().get(this);

		if (obj1 == DecisionConstants.NO_DECISION_MARKER)
		{
			// Concurrent callers may each run prepare, but decide keeps only one result.
			obj1 = decide(prepare(obj));
		}

		onResolved(obj, obj1);

		return obj1;
	}

	public final Object decide(Object obj)
	{
		Object obj2;

		if ((obj2 = getUpdater().get(this)) != DecisionConstants.NO_DECISION_MARKER)
		{
			return obj2;
		}
		else if (getUpdater().compareAndSet(this, DecisionConstants.NO_DECISION_MARKER, obj))
		{
			return obj;
		}
		else
		{
			return getUpdater().get(this);
		}
	}
}
