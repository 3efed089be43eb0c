/*
 * Probes for the host's and the service's names before they are announced, and limits how often
 * probing is rescheduled. The task starts in PROBING_1. Each advance moves the state forward, and
 * once it is no longer a probing state the task cancels itself and asks the DnsImpl to start the
 * announcer. Outgoing messages carry TYPE_ANY, CLASS_IN questions for the service's or host's
 * name, together with authoritative answers. schedule reads and updates a throttle counter and a
 * last-increment time kept in the DnsImpl, so every schedule call counts toward the limit.
 */
package javax.service.tasks;

import java.io.IOException;
import java.util.Collection;
import java.util.Timer;
import java.util.logging.Logger;

import javax.dns.impl.MediaLoadTask;
import javax.dns.impl.constants.RecordClass;
import javax.dns.impl.constants.RecordType;
import javax.dns.impl.constants.ServiceState;
import javax.dns.impl.DnsImpl;
import javax.dns.impl.ServiceDescriptor;
import javax.dns.impl.OutgoingMessage;
import javax.dns.impl.DnsQuestion;
import javax.dns.impl.DnsRecord;

public class Prober extends ServiceTask
{
  static Logger logger = Logger.getLogger(Prober.class.getName());

  public Prober(DnsImpl dns)
  {
    super(dns, defaultTtl());
    setTaskState(ServiceState.PROBING_1);
    associate(ServiceState.PROBING_1);
  }

  @Override
  protected OutgoingMessage answerQuery(ServiceDescriptor question, OutgoingMessage top)
    throws IOException
  {
    // The question and the answer share the service's qualified name. The answer also carries the
    // service's priority, weight and port, plus the local host's name, with this task's TTL.
    top = addQuestion(top, DnsQuestion.newQuestion(
        question.getQualifiedName(),
        RecordType.TYPE_ANY,
        RecordClass.CLASS_IN,
        false));
    top = addAuthoritativeAnswer(
      top,
      new MediaLoadTask(
        question.getQualifiedName(),
        RecordClass.CLASS_IN,
        false,
        getTtl(),
        question.getPriority(),
        question.getWeight(),
        question.getPort(), getDns().getLocalHost().getName()));

    return top;
  }

  @Override
  protected OutgoingMessage addAnswers(OutgoingMessage top)
    throws IOException
  {
    // The host-name question goes onto the message that was passed in. Each authoritative answer
    // below may return a different message, which is why top is reassigned on each one.
    top.addQuestion(DnsQuestion.newQuestion(
      getDns().getLocalHost().getName(),
      RecordType.TYPE_ANY,
      RecordClass.CLASS_IN,
      false));

    Collection<DnsRecord> question =
      getDns().getLocalHost().answers(RecordClass.CLASS_ANY, false, getTtl());
    for (DnsRecord candidate : question)
    {
      top = addAuthoritativeAnswer(top, candidate);
    }
    return top;
  }

  @Override
  protected void handleException(Throwable throwable)
  {
    getDns().recover();
  }

  public void schedule(Timer timer)
  {
    long now = System.currentTimeMillis();
    // Elapsed time since the last schedule call. For example, with a throttle of 3 and a last call
    // 2000 ms ago, the throttle becomes 4; at 5000 ms or more it resets to 1. The timestamp is
    // updated in both cases.
    long elapse = now - getDns().getLastThrottleIncrement();
    if (elapse < 5 * 1000)
    {
      getDns().setThrottle(getDns().getThrottle() + 1);
    } else
    {
      getDns().setThrottle(1);
    }
    getDns().setLastThrottleIncrement(now);
    // While probing with a throttle below 10, the first run comes after a random 0 to 250 ms
    // (inclusive) and then repeats every 250 ms. Once ten calls come less than 5 s apart, the
    // throttle reaches 10 and the one-second schedule is used instead. While canceling or
    // canceled, nothing is scheduled.
    if ((getDns().isProbing()) && (getDns().getThrottle() < 10))
    {
      timer.schedule(
        this,
        DnsImpl.getRandom().nextInt(250 + 1),
        250L);
    } else if (!(getDns().isCanceling()) && !(getDns().isCanceled()))
    {
      timer.schedule(
        this,
        1000L,
        1000L);
    }
  }

  @Override
  public String describe()
  {
    return
      "Prober(" +
      (getDns() != null ? getDns().getName() : "") +
      ")";
  }

  @Override
  public String getStateName()
  {
    return "probing";
  }

  @Override
  public boolean cancel()
  {
    removeAssociation();
    return super.cancel();
  }

  @Override
  protected boolean canRun()
  {
    return !getDns().isCanceling() && !getDns().isCanceled();
  }

  @Override
  protected OutgoingMessage newOutgoing()
  {
    // The flags value is 0 here, whereas the announcing, renewing and canceling tasks pass the
    // value marked as authoritative.
    return new OutgoingMessage(0);
  }

  @Override
  protected void advance()
  {
    setTaskState(getTaskState().advance());

    if (!getTaskState().isProbing())
    {
      cancel();
      getDns().startAnnouncer();
    }

  }

  @Override
  public String toString()
  {
    return super.toString() + " state: " + getTaskState();
  }
}

/* end Prober */
