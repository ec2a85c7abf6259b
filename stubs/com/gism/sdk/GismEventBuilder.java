package com.gism.sdk;

import com.gism.sdk.event.IGismEvent;

/**
 * Stand-in for the Gism SDK's event builders: register and pay.
 */
public class GismEventBuilder {
    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    public static class RegisterEventBuilder {
        private boolean success;
        private String type;

        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public RegisterEventBuilder registerType(String type) {
            this.type = type;
            return this;
        }

        public IGismEvent build() {
            return event("register " + type + " " + success);
        }
    }

    public static class PayEventBuilder {
        private boolean success;
        private float amount;
        private String channel;

        public PayEventBuilder isPaySuccess(boolean success) {
            this.success = success;
            return this;
        }

        public PayEventBuilder payAmount(float amount) {
            this.amount = amount;
            return this;
        }

        public PayEventBuilder payChannelName(String channel) {
            this.channel = channel;
            return this;
        }

        public IGismEvent build() {
            return event("pay " + amount + " " + channel + " " + success);
        }
    }

    private static IGismEvent event(final String text) {
        return new IGismEvent() {
            @Override
            public String toString() {
                return text;
            }
        };
    }
}
