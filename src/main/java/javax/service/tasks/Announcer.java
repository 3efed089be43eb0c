/*
 * Sends the host's announcement responses on a one-second timer, then hands over to the renewal
 * stage once announcing ends. The task starts in ANNOUNCING_1 and is linked to that state through
 * associate. Each advance moves the state forward. When the new state is no longer an announcing
 * one, the task cancels itself and asks the DnsImpl to start the renewer. answerQuery and
 * addAnswers both copy the records they get from the service or the local host into the outgoing
 * message, using this task's TTL. canRun returns false once the DnsImpl is canceling or canceled.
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

public class Announcer extends ServiceTask
{
  static Logger logger = Logger.getLogger(Announcer.class.getName());

  public Announcer(DnsImpl dns)
  {
    super(dns, defaultTtl());
    setTaskState(ServiceState.ANNOUNCING_1);
    associate(ServiceState.ANNOUNCING_1);
  }

  @Override
  protected OutgoingMessage answerQuery(ServiceDescriptor info, OutgoingMessage top)
    throws IOException
  {
    // addAnswer returns the message to keep using, which may not be the one passed in, so top is
    // reassigned on each record and the last value is returned.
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
    // While the DnsImpl is canceling or canceled, nothing is scheduled. Otherwise the first run
    // comes after 1000 ms and then repeats every 1000 ms.
    if ((getDns().isCanceling()) || (getDns().isCanceled()))
    {
      return;
    }
    timer.schedule(
      this,
      1000L,
      1000L);
  }

  @Override
  public String describe()
  {
    return
      "Announcer(" +
      (getDns() != null ? getDns().getName() : "") +
      ")";
  }

  @Override
  public String getStateName()
  {
    return "announcing";
  }

  @Override
  public boolean cancel()
  {
    // The association is removed before super.cancel runs, so it is dropped whatever super.cancel
    // returns.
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
    // The next state comes only from ServiceState.advance, so that enum decides how many
    // announcing steps are sent before the renewer takes over.
    setTaskState(getTaskState().advance());

    if (!getTaskState().isAnnouncing())
    {
      cancel();
      getDns().startRenewer();
    }

  }

  @Override
  public String toString()
  {
    return super.toString() + " state: " + getTaskState();
  }
}

/* end Announcer */
