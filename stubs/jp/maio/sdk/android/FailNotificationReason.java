// Stand-in for the maio SDK's FailNotificationReason (no registry here serves the maio SDK):
// why a zone failed. The stand-in never fails, so it names no reason.
package jp.maio.sdk.android;

public enum FailNotificationReason {
}
