/*
 * Re-sends the host's records every thirty minutes once announcing has finished. The task starts
 * in the ANNOUNCED state and is linked to it through associate. Answers are built the same way as
 * in the announcing task, with defaultTtl(). Each advance steps the state, and the task cancels
 * itself once the state is no longer announced. Unlike the probing and announcing tasks, it starts
 * no next task. Nothing is scheduled while the DnsImpl is canceling or canceled.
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

public class Renewer extends ServiceTask
{
  static Logger logger = Logger.getLogger(Renewer.class.getName());

  public Renewer(DnsImpl dns)
  {
    super(dns, defaultTtl());

    setTaskState(ServiceState.ANNOUNCED);
    associate(ServiceState.ANNOUNCED);
  }

  @Override
  protected OutgoingMessage answerQuery(ServiceDescriptor info, OutgoingMessage top)
    throws IOException
  {
    for (DnsRecord answer : info.answers(RecordClass.CLASS_ANY, true, getTtl(), getDns().getLocalHost()))
    {
      top = addAnswer(top, null, answer);
    }
    return top;
  }

  @Override
    protected OutgoingMessage addAnswers(OutgoingMessage top)
    throws IOException
  {
    Collection<DnsRecord> answers = getDns().getLocalHost().answers(RecordClass.CLASS_ANY, true, getTtl());

    for (DnsRecord answer : answers)
    {
      top = addAnswer(top, null, answer);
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
    if ((getDns().isCanceling()) || (getDns().isCanceled()))
    {
      return;
    }
    // 1800000 ms is 30 × 60 × 1000, so the first renewal comes thirty minutes after scheduling
    // rather than at once, and each later one comes thirty minutes after the previous.
    timer.schedule(
      this,
      1800000L,
      1800000L);
  }

  @Override
    public String describe()
  {
    return
      "Renewer(" +
      (getDns() != null ? getDns().getName() : "") +
      ")";
  }

  @Override
  public String getStateName()
  {
    return "renewing";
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
    // response with the authoritative answer flag set
    return new OutgoingMessage(33792);
  }

  @Override
  protected void advance()
  {
    // Whether renewing goes on depends only on the state that ServiceState.advance returns. While
    // that state stays announced, the timer keeps firing every thirty minutes.
    setTaskState(getTaskState().advance());

    if (!getTaskState().isAnnounced())
    {
      // Done sending announcements...
      cancel();
    }
  }

  @Override
  public String toString()
  {
    return super.toString() + " state: " + getTaskState();
  }

} // end Renewer
