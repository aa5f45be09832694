/*
 * Runs a mock exam over B1 question groups, where one set of five options A to E serves several
 * sub-questions. onCreate reads how many groups to set and picks a random group from the exam
 * database, and OnPaint shows that group's options and current sub-question. Choosing an option
 * makes the radio listener call zhengque, which scores the pick into shared preferences and files
 * missed groups in the local database. It then calls jia, which moves to the next sub-question or
 * to a new random group. The fields currentIndex, att, jia and daan carry position and answer
 * state between these calls, and submitting calls dialog, which turns the stored totals and a
 * stored time into a score and opens the pass or fail screen.
 */
package com.gardarex.medical.examination;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarex.ExitApplication;
import com.gardarex.R;
import com.gardarex.medical.DBHelper;
import com.gardarex.medical.DBHelperlocal;
import com.gardarex.medical.User;

import java.util.Calendar;
import java.util.List;

public class shitiB1 extends Activity {

    private TextView back;
    /**
     * Cached copies of the correct-answer and answered-total counters held in the "chengji" and
     * "zong" preferences; every update rereads the stored value first, so the preferences, not
     * these fields, hold the running totals.
     */
    int grade;
    int zongti;
    /**
     * Number of groups the paper sets, parsed from the "b1" extra; with 0 nothing is painted and
     * only the last-question toast appears.
     */
    int arg = 0;
    /**
     * Count of groups fully answered; the paper ends when it reaches arg.
     */
    int jia = 0;
    /**
     * Index of the current sub-question within listatt; it goes back to 0 for each new group.
     */
    int att = 0;
    /**
     * Index into the subject rows read for a group; nothing here changes it, so the first row
     * always supplies the subject name.
     */
    int arg1 = 0;
    /**
     * Set to 1 once the last group is finished, which lets submit go straight to scoring without
     * the early-submit confirmation.
     */
    int dis = 0;
    /**
     * Holds the sentinel "daan" while the current sub-question is unanswered, otherwise the chosen
     * letter; OnPaint restores the sentinel, and the listener only grades while it is present, so
     * each sub-question is scored once.
     */
    String daan = "daan";
    /**
     * Position of the current group in list; it is always drawn at random, so a group can come up
     * more than once in one paper.
     */
    int currentIndex = 0;
    /**
     * 答题数量
     */
    int answeredCount = 0;
    int bCount = 0;
    int id;
    private List<User> list1;
    private List<User> listbody;
    User userlist1;
    private List<User> listup;
    private List<User> listB1;
    private List<User> listatt;
    public static final String ZHENGQUESHITI = "zhengqueshiti";
    /**
     * Names both the preferences file and the key that counts groups marked as seen.
     */
    public static final String SHITI = "shiti";
    public static final String A1A2 = "A1A2";
    /**
     * Question bank that supplies groups, their sub-questions and subject data; the local database
     * below holds the wrong-answer and collection books.
     */
    DBHelper dbHelper = new DBHelper(this, "exam.db3");
    /**
     * 本地数据库
     */
    DBHelperlocal dbHelper1 = new DBHelperlocal(
            this, "local.db3");
    ImageView imageview;

    TextView right_text;
    TextView title;
    private List<User> list;
    TextView biaotiTextView;
    RadioButton radioA;
    RadioButton radioB;
    RadioButton radioC;
    RadioButton radioD;
    RadioButton radioE;
    LinearLayout forword_btn;
    LinearLayout next_btn;
    Button check_btn;
    LinearLayout jiaojuan;
    LinearLayout addWAset_btn;
    RadioGroup radioGroup;
    TextView promptText;
    LinearLayout skip;
    LinearLayout lookanswers;
    /**
     * Exam mode hides the practice navigation and answer buttons and leaves only submit, so the
     * only way to move on is by answering.
     */
    private void initView() {
        back = (TextView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText("模拟考试");
        biaotiTextView = (TextView) findViewById(R.id.biaotitext);
        radioA = (RadioButton) findViewById(R.id.radioA);
        radioB = (RadioButton) findViewById(R.id.radioB);
        radioC = (RadioButton) findViewById(R.id.radioC);
        radioD = (RadioButton) findViewById(R.id.radioD);
        radioE = (RadioButton) findViewById(R.id.radioE);
        forword_btn = (LinearLayout) findViewById(R.id.forwordBtn);
        next_btn = (LinearLayout) findViewById(R.id.nextBtn);
        check_btn = (Button) findViewById(R.id.checkBtn);
        jiaojuan = (LinearLayout) findViewById(R.id.jiaojuan);
        addWAset_btn = (LinearLayout) findViewById(R.id.addWAsetBtn);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        promptText = (TextView) findViewById(R.id.promptText);
        skip = (LinearLayout) findViewById(R.id.skip);
        lookanswers = (LinearLayout) findViewById(R.id.lookanswers);
        skip.setVisibility(View.GONE);
        lookanswers.setVisibility(View.GONE);
        next_btn.setVisibility(View.GONE);
        check_btn.setVisibility(View.GONE);
        forword_btn.setVisibility(View.GONE);
        jiaojuan.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exerciselayoutb1);
        ExitApplication.getInstance().addActivity(this);
        initView();

        Intent intent = getIntent();
        LinearLayout ln = (LinearLayout) findViewById(R.id.layout);
        ln.setLongClickable(true);
        String b1 = intent.getStringExtra("b1");
        // The extra must be decimal text; a missing or non-numeric value makes parseInt throw.
        arg = Integer.parseInt(b1);
        list = dbHelper.b1();
        // Math.random() lies in [0,1), so for 40 groups this yields an index from 0 to 39.
        currentIndex = (int) (list.size() * Math.random());
        if (arg == 0) {
            mHandler.sendEmptyMessage(4);
        } else {
            OnPaint();
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Returns early for the -1 and unchecked callbacks from clearCheck, for a
                // sub-question already answered but not repainted, and when no group has been
                // painted.
                if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked() || !daan.equals("daan") || listatt == null) return;
                if (checkedId == radioA.getId()) {
                    daan = "A";
                    // Grading comes first, while att still points at the answered sub-question;
                    // jia then moves att on and repaints.
                    zhengque();
                    jia();
                    radioGroup.clearCheck();
                } else if (checkedId == radioB.getId()) {
                    daan = "B";
                    zhengque();
                    jia();
                } else if (checkedId == radioC.getId()) {
                    daan = "C";
                    zhengque();
                    jia();
                } else if (checkedId == radioD.getId()) {
                    daan = "D";
                    zhengque();
                    jia();
                } else if (checkedId == radioE.getId()) {
                    daan = "E";
                    zhengque();
                    jia();
                }
            }
        });
        addWAset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the current group to the local collection. Like wrong answers, it is keyed
                // by option A text, and its sub-question is keyed by body so that repeats are not
                // stored. The first-seen counter is updated under the same dis rule used in
                // zhengque. A paper of 0 groups paints none, and has none to collect.
                if (listatt == null) {
                    Toast.makeText(shitiB1.this, "暂不能添加", Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferences sp = getSharedPreferences(SHITI, 0);
                User group = list.get(currentIndex);
                User userup = new User();
                userup.ID = group.getID();
                userup.dis = 1;
                listup = dbHelper.getb(group.getID());
                if (listup.size() == 0) {
                    Toast.makeText(shitiB1.this, "暂不能添加", Toast.LENGTH_SHORT).show();
                } else {
                    User user = listup.get(0);
                    if (user.getDis() != 1) {
                        answeredCount = sp.getInt(SHITI, 0);
                        answeredCount++;
                        SharedPreferences.Editor editorg = sp.edit();
                        editorg.putInt(SHITI, answeredCount);
                        editorg.commit();
                        dbHelper.upb1(userup);
                    }
                    group.A = group.getA();
                    group.B = group.getB();
                    group.C = group.getC();
                    group.D = group.getD();
                    group.E = group.getE();
                    group.tixing = "B1型";
                    listB1 = dbHelper1.GetB1collect(group.getA());
                    int ID = dbHelper.GetB1(group.getA());
                    list1 = dbHelper.getB2(ID);
                    userlist1 = list1.get(arg1);
                    if (listB1.size() == 0) {
                        group.kemu = userlist1.getName();
                        group.leixing = dbHelper
                                .getleixing(userlist1
                                        .getSubjectID());
                        dbHelper1.Addb1collect(group);
                    }
                    // The group's local id is read back after any insert, so the sub-question can
                    // be linked to it through collectB1ID.
                    int collectB1ID = dbHelper1.b1(group.getA());
                    // After the paper ends, jia leaves att on the last sub-question, so that one
                    // is the one collected.
                    User userbody = listatt.get(att);
                    userbody.body = userbody.getBody();

                    userbody.collectB1ID = collectB1ID;
                    userbody.rightAnswer = userbody.getRightAnswer();
                    userbody.des = userbody.getDes();
                    userbody.kemu = userlist1.getName();
                    userbody.leixing = dbHelper
                            .getleixing(userlist1
                                    .getSubjectID());
                    userbody.tixing = "B1型";
                    listbody = dbHelper1.GetbodycollectB1(userbody
                            .getBody());
                    if (listbody.size() == 0) {
                        dbHelper1.AddB1attcollect(userbody);
                    }
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1();
            }
        });
        jiaojuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Once every group is done, submission is immediate; before that, the user must
                // confirm an early submit.
                if (dis == 1) {
                    dialog();
                } else {
                    tishi();
                }
            }
        });

    }


    /**
     * 显示当前题目
     */
    private void OnPaint() {
        // Clearing the check reports the unchecked option, then -1; the listener ignores both, so
        // nothing is scored.
        radioGroup.clearCheck();
        // The options come from the group, while the text shown comes from its sub-question at
        // att, numbered from 1; for example, att 0 puts "1" before the body.
        User user = list.get(currentIndex);
        radioA.setText(" (A) " + user.getA());
        radioB.setText(" (B) " + user.getB());
        radioC.setText(" (C) " + user.getC());
        radioD.setText(" (D) " + user.getD());
        radioE.setText(" (E) " + user.getE());
        listatt = dbHelper.GetUserb1att(user.getID());
        // A group with no sub-questions is replaced by another random one, and the repaint is
        // posted through the handler so it runs after this call returns instead of recursing.
        if (listatt.size() == 0) {
            att = 0;
            currentIndex = (int) (list.size() * Math.random());
            mHandler.sendEmptyMessage(3);
        } else {
            User attone = listatt.get(att);
            String bodya = String.valueOf(att + 1) + attone.getBody();
            biaotiTextView.setText(bodya);
            promptText.setVisibility(View.GONE);
            promptText.setText("");
            // Resetting the sentinel reopens the listener for this sub-question.
            daan = "daan";
        }
    }

    /**
     * Message 3 repaints the current group and message 4 shows the last-question toast; both are
     * sent from this class.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 3:
                    OnPaint();
                    break;
                case 4:
                    dialoglog();
                    break;
            }
        }
    };

    public void ShowToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void dialoglog() {
        ShowToast("最后一题");
    }

    private void dialog() {
        SharedPreferences sp3 = getSharedPreferences("chengji", 0);
        grade = sp3.getInt("grade", 0);
        SharedPreferences sp4 = getSharedPreferences("zong", 0);
        zongti = sp4.getInt("zongti", 0);
        SharedPreferences sp5 = getSharedPreferences("zongshijian", 0);
        Calendar c = Calendar.getInstance();
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        int s = c.get(Calendar.SECOND);
        // Gives seconds since midnight; for example, 10:15:30 gives (600+15)*60+30 = 36930.
        // Against a stored 36000 that is 930 seconds, so min is 15, and anything under a minute is
        // reported as 1.
        int zong = (h * 60 + m) * 60 + s;
        int zongshijian = sp5.getInt("zongshijian", 0);
        int min = (int) ((zong - zongshijian) / 60f);
        if (min == 0) {
            min = 1;
        }
        // The score is a percentage truncated to int, and it must exceed 80 to pass: 17 of 20
        // gives 85 and passes, while 16 of 20 gives exactly 80 and fails. With zongti and grade
        // both 0 the float division gives NaN, which casts to 0 and fails.
        float fenshu = (float) grade / zongti;
        int grade1 = (int) (fenshu * 100);
        if (grade1 > 80) {
            // Each pass adds one to the "exantong" counter; both outcomes put the minutes and the
            // raw correct count in the "result" bundle and close this screen.
            SharedPreferences sp6 = getSharedPreferences("exantong", 0);
            int a = sp6.getInt("exantong", 0);
            a = a + 1;
            SharedPreferences.Editor editor6 = sp6.edit();
            editor6.putInt("exantong", a);
            editor6.commit();
            Intent intent = new Intent(shitiB1.this, passed.class);
            Bundle bundle = new Bundle();
            bundle.putInt("min", min);
            bundle.putInt("grade", grade);
            intent.putExtra("result", bundle);
            startActivity(intent);
            finish();

        } else {
            Intent intent = new Intent(shitiB1.this, failed.class);
            Bundle bundle = new Bundle();
            bundle.putInt("min", min);
            bundle.putInt("grade", grade);
            intent.putExtra("result", bundle);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Confirming submits through dialog() with whatever has been answered so far.
     */
    private void tishi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要提前交卷");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog();

            }
        });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Confirming only finishes this activity; the grade and total already written stay in
     * preferences.
     */
    private void dialog1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("返回将会自动视为弃卷,成绩为0");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press shows the abandon dialog, so holding Back does not stack dialogs;
        // returning false reports the key as not handled here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            dialog1();
        }
        return false;
    }

    /**
     * Moves to the next sub-question of the current group (att). When att runs past the group's
     * last sub-question, jia counts one more finished group, att goes back to 0 and a new random
     * group is drawn. For example, with arg = 2 and groups of 3 sub-questions, six answers end the
     * paper. dis = 1 then marks the paper complete, so submitting no longer asks for confirmation;
     * the last sub-question stays current, and as nothing repaints, daan keeps its letter and the
     * listener grades no further pick.
     */
    public void jia() {
        if (jia <= arg - 1) {
            att = att + 1;
            if (att > listatt.size() - 1) {
                jia++;
                att = 0;
                if (jia <= arg - 1) currentIndex = (int) (list.size() * Math.random());
            }
        }
        if (jia <= arg - 1) {
            OnPaint();
        } else {
            att = listatt.size() - 1;
            mHandler.sendEmptyMessage(4);
            dis = 1;
        }

    }

    /**
     * 判断所选答案，记录成绩，答错时加入错题本
     */
    public void zhengque() {
        // The SHITI, "chengji" and "zong" preferences hold the seen-group count, the correct
        // answers and the answered total, and they outlive this screen.
        SharedPreferences sp = getSharedPreferences(SHITI, 0);
        SharedPreferences sp3 = getSharedPreferences("chengji", 0);
        SharedPreferences sp4 = getSharedPreferences("zong", 0);
        User user = listatt.get(att);
        String answer = user.getRightAnswer();
        // The radio listener always sets a letter before calling, so this prompt only shows for a
        // call made without one.
        if (daan.equals("daan")) {
            ShowToast("请选择答案");
        } else {
            User userup = new User();
            // A sub-question carries its group's id as B1ID, and the group row's dis flag records
            // whether it was counted as seen; so SHITI rises once per group, however many of its
            // sub-questions are answered.
            userup.ID = user.getB1ID();
            userup.dis = 1;
            listup = dbHelper.getb(user.getB1ID());
            User userone = listup.get(0);
            if (userone.getDis() != 1) {
                answeredCount = sp.getInt(SHITI, 0);
                answeredCount++;
                SharedPreferences.Editor editorg = sp.edit();
                editorg.putInt(SHITI, answeredCount);
                editorg.commit();
                dbHelper.upb1(userup);
            }
            // Every graded pick adds one to the answered total, right or wrong; only a match with
            // the stored letter adds to grade.
            zongti = sp4.getInt("zongti", 0);
            zongti++;
            SharedPreferences.Editor editorzong = sp4.edit();
            editorzong.putInt("zongti", zongti);
            editorzong.commit();
            if (answer.equals(daan)) {
                grade = sp3.getInt("grade", 0);
                grade++;
                SharedPreferences.Editor editorade = sp3.edit();
                editorade.putInt("grade", grade);
                editorade.commit();
                Log.e("b", String.valueOf(bCount));
            } else {
                // A miss files the whole group in the local wrong book, keyed by its option A text
                // so that a group already there is not added twice, with subject name and type
                // taken from the bank.
                User wrong = list.get(currentIndex);
                wrong.A = wrong.getA();
                wrong.B = wrong.getB();
                wrong.C = wrong.getC();
                wrong.D = wrong.getD();
                wrong.E = wrong.getE();
                wrong.tixing = "B1型";
                listB1 = dbHelper1.Getwrongb1(wrong
                        .getA());
                int ID = dbHelper.GetB1(wrong.getA());
                list1 = dbHelper.getB2(ID);
                userlist1 = list1.get(arg1);
                if (listB1.size() == 0) {
                    wrong.kemu = userlist1.getName();
                    wrong.leixing = dbHelper
                            .getleixing(userlist1
                                    .getSubjectID());
                    dbHelper1.AddB1(wrong);
                }
                // The group's local id is read after the possible insert and attached to the
                // sub-question, which is stored only if no entry with the same body exists.
                int wrongB1ID = dbHelper1.B1(wrong.getA());
                User userbody = listatt.get(att);
                userbody.body = userbody.getBody();
                userbody.wrongB1ID = wrongB1ID;
                userbody.rightAnswer = userbody.getRightAnswer();
                userbody.des = userbody.getDes();
                userbody.kemu = userlist1.getName();
                userbody.leixing = dbHelper
                        .getleixing(userlist1
                                .getSubjectID());
                userbody.tixing = "B1型";
                listbody = dbHelper1.GetbodyB1(userbody
                        .getBody());
                if (listbody.size() == 0) {
                    dbHelper1.AddB1att(userbody);
                }
            }

        }
    }
}
