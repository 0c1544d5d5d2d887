/*
 * Stand-in for MarsDaemon's DaemonConfigurations (com.marswin89.marsdaemon.b, obfuscated): the
 * persistent and the assistant process, each with its service and receiver.
 */
package com.marswin89.marsdaemon;

public class b {
    public final a_2 persistent;
    public final a_2 assistant;

    public b(a_2 persistent, a_2 assistant) {
        this.persistent = persistent;
        this.assistant = assistant;
    }

    /** DaemonConfiguration: process name, service class name, receiver class name. */
    public static class a_2 {
        public final String processName;
        public final String serviceName;
        public final String receiverName;

        public a_2(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }
}
