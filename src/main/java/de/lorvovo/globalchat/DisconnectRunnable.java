/*
 * Runs the chat session disconnect on a worker thread, taking the context from the fragment's
 * inflated dialog view; any exception is only printed.
 */
package de.lorvovo.globalchat;

import de.lorvovo.globalchat.business.ChatSession;

class DisconnectRunnable implements Runnable {
    final MenuDialogFragment fragment;

    DisconnectRunnable(MenuDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            ChatSession.getInstance(this.fragment.dialogView.getContext()).disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
