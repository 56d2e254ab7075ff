// Stand-in for hani.momanii.supernova_emoji_library.Actions.EmojIconActions (SuperNova-Emoji, not served):
// the app only declares a field of this type and never builds one.
package hani.momanii.supernova_emoji_library.Actions;

public class EmojIconActions {
}
