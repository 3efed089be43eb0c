/*
 * Sends the host's records while the DnsImpl is canceling, with a TTL of zero passed to the base
 * class. The task starts in CANCELING_1 and is linked to that state through associate. It runs at
 * once and then every second. Each advance steps the state, and the task cancels itself once the
 * state leaves the canceling range; no follow-up task is started. Answers are built the same way
 * as in the announcing and renewing tasks.
 */
package javax.service.tasks;

import java.io.IOException;
import java.util.Collection;
import java.util.Timer;
import java.util.logging.Logger;

import javax.dns.impl.constants.RecordClass;
import javax.dns.impl.constants.ServiceState;
import javax.dns.impl.DnsImpl;
import javax.dns.impl.ServiceDescriptor;
import javax.dns.impl.OutgoingMessage;
import javax.dns.impl.DnsRecord;

public class Canceler extends ServiceTask {
	static Logger logger = Logger.getLogger(Canceler.class.getName());

	public Canceler(DnsImpl dns) {
		// Zero is passed where the other tasks pass defaultTtl(), and getTtl() below supplies the
		// TTL of every record added.
		super(dns, 0);
		setTaskState(ServiceState.CANCELING_1);
		associate(ServiceState.CANCELING_1);
	}

	public void schedule(Timer timer) {
		// The DnsImpl state is not checked here, unlike in the other tasks. A delay of 0 ms sends
		// the first message straight away, and it repeats every 1000 ms.
		timer.schedule(this, 0L, 1000L);
	}

	@Override
	protected OutgoingMessage answerQuery(ServiceDescriptor question, OutgoingMessage top) throws IOException {
		for (DnsRecord answer : question.answers(RecordClass.CLASS_ANY, true, getTtl(),
				getDns().getLocalHost())) {
			top = addAnswer(top, null, answer);
		}
		return top;
	}

	@Override
	protected OutgoingMessage addAnswers(OutgoingMessage top) throws IOException {
		Collection<DnsRecord> answers = getDns().getLocalHost().answers(RecordClass.CLASS_ANY, true,
				getTtl());
		for (DnsRecord answer : answers) {
			top = addAnswer(top, null, answer);
		}
		return top;
	}

	@Override
	protected void handleException(Throwable throwable) {
		getDns().recover();
	}

	@Override
	protected void advance() {
		setTaskState(getTaskState().advance());

		// No next task is started here, unlike the probing and announcing tasks.
		if (!getTaskState().isCanceling()) {
			cancel();
		}

	}

	@Override
	protected OutgoingMessage newOutgoing() {
		// response with the authoritative answer flag set
		return new OutgoingMessage(33792);
	}

	@Override
	protected boolean canRun() {
		// Returns true even while the DnsImpl is canceling or canceled, the two cases in which the
		// other tasks' canRun returns false.
		return true;
	}

	@Override
	public String toString() {
		return super.toString() + " state: " + getTaskState();
	}

	@Override
	public String getStateName() {
		return "canceling";
	}

	@Override
	public String describe() {
		return "Canceler(" + (getDns() != null ? getDns().getName() : "")
				+ ")";
	}

	@Override
	public boolean cancel() {
		removeAssociation();
		return super.cancel();
	}
}

/* end Canceler */
