package co.dordaro.AKUN.CHAT;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Chat about one product screen, started by intent. It opens with its title; the screen behind it is not part of
 * this code.
 */
public class ChatActivity extends AppCompatActivity {
}
