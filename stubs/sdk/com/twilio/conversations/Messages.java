/*
 * Stand-in for the Twilio Conversations SDK (com.twilio:conversations-android), which the
 * registry does not serve. Backed by the in-memory ConversationService in this package.
 */
package com.twilio.conversations;

import kotlinx.coroutines.Job;

/** Holder of the SDK's unsent-message helper that the app's merged callback class calls. */
public final class Messages {
    private Messages() {
    }

    public static final class UnsentMessageImpl {
        private UnsentMessageImpl() {
        }

        /** The cancellation token of a send: cancels the job that sends the message. */
        public static void a(Job job) {
            job.cancel(null);
        }
    }
}
