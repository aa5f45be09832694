#!/usr/bin/env python3
"""Builds the question packages that the stand-in serves (stubs/data/exam/<subject id>.db3): one
small SQLite file per subject, with the tables that com.gardarex.medical.DBHelper reads. Run it from
this folder after changing the data below: python3 packages.py"""
import os
import sqlite3

SCHEMA = """
CREATE TABLE subject (ID INTEGER PRIMARY KEY, name TEXT, parentID INTEGER, des TEXT, type INTEGER);
CREATE TABLE chapter (ID INTEGER PRIMARY KEY, name TEXT, subjectID INTEGER, number INTEGER);
CREATE TABLE A1A2 (ID INTEGER PRIMARY KEY, body TEXT, A TEXT, B TEXT, C TEXT, D TEXT, E TEXT,
  rightAnswer TEXT, des TEXT, chapterID INTEGER, dis INTEGER DEFAULT 0);
CREATE TABLE A3A4 (ID INTEGER PRIMARY KEY, statement TEXT, chapterID INTEGER, dis INTEGER DEFAULT 0);
CREATE TABLE A3A4att (ID INTEGER PRIMARY KEY, A3A4ID INTEGER, body TEXT, A TEXT, B TEXT, C TEXT,
  D TEXT, E TEXT, rightAnswer TEXT, des TEXT);
CREATE TABLE B1 (ID INTEGER PRIMARY KEY, A TEXT, B TEXT, C TEXT, D TEXT, E TEXT, chapterID INTEGER,
  dis INTEGER DEFAULT 0);
CREATE TABLE B1att (ID INTEGER PRIMARY KEY, B1ID INTEGER, body TEXT, rightAnswer TEXT, des TEXT);
PRAGMA user_version = 2;
"""

# The subject tree. Roots: the guide ("实践技能考试大纲", "医学综合考试大纲", or "中医基础理论"),
# ID 3 the question bank and ID 4 special training for the subjects of DataUtil.numbers; roots of
# type 1 are the question bank of the other subjects. A guide node with des is a page, without one
# a folder.
CLINICAL_SUBJECTS = [
    (1, "实践技能考试大纲", None, None, 2),
    (11, "第一站 病史采集与病例分析", 1, None, 2),
    (111, "病史采集", 11, "考查问诊的内容与技巧：主诉、现病史、既往史。时间15分钟。", 2),
    (112, "病例分析", 11, "根据病例摘要写出诊断、诊断依据、鉴别诊断与治疗原则。时间15分钟。", 2),
    (12, "第二站 体格检查", 1, "考查一般检查、头颈部、胸部、腹部与神经系统检查。时间20分钟。", 2),
    (2, "医学综合考试大纲", None, None, 2),
    (21, "基础医学综合", 2, "生理学、生物化学、病理学、药理学与医学微生物学。", 2),
    (22, "临床医学综合", 2, "内科学、外科学、妇产科学、儿科学与神经病学。", 2),
    (3, "题库", None, None, 0),
    (31, "基础医学", 3, None, 0),
    (311, "生理学", 31, None, 0),
    (312, "病理学", 31, None, 0),
    (32, "临床医学", 3, None, 0),
    (321, "内科学", 32, None, 0),
    (4, "专项训练", None, None, 0),
    (41, "高频考点", 4, None, 0),
    (411, "心血管系统", 41, None, 0),
]
CLINICAL_CHAPTERS = [(1, "细胞的基本功能", 311, 1), (2, "血液", 311, 2), (3, "细胞和组织的适应", 312, 1),
                     (4, "心力衰竭", 321, 1), (5, "原发性高血压", 411, 1), (6, "生理学绪论", 311, 0),
                     (7, "细胞和组织的损伤", 312, 2)]
CLINICAL_A1A2 = [
    ("维持细胞内外钠钾浓度差的是", "单纯扩散", "易化扩散", "钠泵", "入胞", "出胞", "C", "钠泵逆浓度差转运钠与钾。", 1),
    ("神经细胞动作电位上升支的离子基础是", "钾外流", "钠内流", "钙内流", "氯内流", "钾内流", "B", "上升支由钠内流形成。", 1),
    ("静息电位主要由哪种离子形成", "钾", "钠", "钙", "氯", "镁", "A", "静息电位接近钾的平衡电位。", 1),
    ("骨骼肌兴奋收缩耦联的关键离子是", "钠", "钾", "钙", "氯", "氢", "C", "钙与肌钙蛋白结合。", 1),
    ("阈电位是指", "引起动作电位的临界膜电位", "静息电位", "锋电位", "后电位", "超射值", "A", "膜电位去极化到阈电位即爆发动作电位。", 1),
    ("可兴奋细胞兴奋时共有的特征是", "收缩", "分泌", "产生动作电位", "神经冲动", "反射", "C", "兴奋的标志是动作电位。", 1),
    ("正常成人血量约占体重的", "5%", "7%至8%", "10%", "12%", "15%", "B", "血量约为体重的7%至8%。", 2),
    ("血浆胶体渗透压主要来自", "白蛋白", "球蛋白", "纤维蛋白原", "葡萄糖", "氯化钠", "A", "白蛋白分子数最多。", 2),
    ("细胞体积增大称为", "增生", "肥大", "化生", "萎缩", "变性", "B", "细胞体积增大为肥大。", 3),
    ("左心衰竭最早出现的症状是", "夜间阵发性呼吸困难", "劳力性呼吸困难", "端坐呼吸", "咳粉红色泡沫痰", "下肢水肿", "B", "劳力性呼吸困难最早出现。", 4),
    ("高血压的诊断标准是收缩压不低于", "120mmHg", "130mmHg", "140mmHg", "150mmHg", "160mmHg", "C", "非同日三次测量收缩压不低于140mmHg。", 5),
    ("高血压合并糖尿病首选", "ACEI", "β受体阻滞剂", "利尿剂", "α受体阻滞剂", "硝酸酯类", "A", "ACEI可保护肾脏。", 5),
]
# (statement, chapter, [(body, A..E, answer, des)])
CLINICAL_A3A4 = [
    ("男，25岁，剧烈运动后肌肉痉挛，血钙偏低。", 1, [
        ("肌肉痉挛与哪种离子有关", "钙", "钾", "钠", "氯", "镁", "A", "低钙使神经肌肉兴奋性增高。"),
        ("首选的处理是", "补钙", "补钾", "补钠", "利尿", "镇静", "A", "补钙可缓解痉挛。")]),
    ("女，68岁，活动后气促半年，双下肢水肿。", 4, [
        ("最可能的诊断是", "全心衰竭", "肺炎", "哮喘", "肾炎", "肝硬化", "A", "气促伴水肿提示全心衰竭。"),
        ("首选的检查是", "超声心动图", "胸片", "血常规", "肝功能", "尿常规", "A", "超声心动图评价心功能。")]),
    ("男，55岁，头痛头晕，血压170/100mmHg。", 5, [
        ("高血压分级为", "1级", "2级", "3级", "正常高值", "单纯收缩期", "B", "160至179为2级。")]),
]
# (options A..E, chapter, [(body, answer, des)])
CLINICAL_B1 = [
    (("红细胞", "白细胞", "血小板", "血浆", "淋巴液"), 2, [
        ("运输氧气的是", "A", "红细胞含血红蛋白。"), ("参与止血的是", "C", "血小板参与止血。")]),
    (("氢氯噻嗪", "卡托普利", "硝苯地平", "美托洛尔", "哌唑嗪"), 5, [
        ("可致干咳的是", "B", "ACEI可致干咳。"), ("可致低钾的是", "A", "噻嗪类利尿剂排钾。")]),
]

NURSING_SUBJECTS = [(1, "专业实务", None, None, 1), (2, "实践能力", None, None, 1),
                    (11, "基础护理", 1, None, 1), (21, "内科护理", 2, None, 1)]
NURSING_CHAPTERS = [(1, "生命体征", 11, 1), (2, "呼吸系统疾病", 21, 1)]
NURSING_A1A2 = [
    ("成人正常脉率为每分钟", "40至60次", "60至100次", "100至120次", "120至140次", "140至160次", "B", "成人脉率60至100次。", 1),
    ("测量口温的时间是", "1分钟", "3分钟", "5分钟", "8分钟", "10分钟", "B", "口温测3分钟。", 1),
    ("慢性阻塞性肺疾病患者吸氧的流量是", "1至2L/min", "3至4L/min", "5至6L/min", "6至8L/min", "8至10L/min", "A", "宜低流量吸氧。", 2),
]
NURSING_A3A4 = [("男，70岁，咳嗽咳痰20年，近日气促加重。", 2, [
    ("最主要的护理问题是", "气体交换受损", "体温过高", "疼痛", "焦虑", "营养失调", "A", "气促提示气体交换受损。")])]
NURSING_B1 = [(("平卧位", "半坐卧位", "头低足高位", "侧卧位", "俯卧位"), 2, [
    ("呼吸困难者宜取", "B", "半坐卧位利于呼吸。")])]

PHARMACY_SUBJECTS = [(1, "基础知识", None, None, 1), (11, "药理学", 1, None, 1)]
PHARMACY_CHAPTERS = [(1, "药物效应动力学", 11, 1), (2, "抗微生物药", 11, 2)]
PHARMACY_A1A2 = [
    ("药物的治疗指数是", "LD50/ED50", "ED50/LD50", "LD5/ED95", "ED95/LD5", "LD1/ED99", "A", "治疗指数为LD50与ED50之比。", 1),
    ("药物的首过效应发生于", "静脉注射", "口服给药", "舌下给药", "吸入给药", "皮肤给药", "B", "口服药物经肝脏代谢后进入体循环。", 1),
    ("青霉素的主要不良反应是", "过敏反应", "肾毒性", "耳毒性", "骨髓抑制", "肝毒性", "A", "最严重的是过敏性休克。", 2),
]

# subject id -> (subjects, chapters, A1A2, A3A4, B1)
PACKAGES = {
    2: (CLINICAL_SUBJECTS, CLINICAL_CHAPTERS, CLINICAL_A1A2, CLINICAL_A3A4, CLINICAL_B1),
    21: (CLINICAL_SUBJECTS, CLINICAL_CHAPTERS[:3] + CLINICAL_CHAPTERS[4:], CLINICAL_A1A2[:9] + CLINICAL_A1A2[10:],
         CLINICAL_A3A4[:1], CLINICAL_B1[:1]),
    368: (NURSING_SUBJECTS, NURSING_CHAPTERS, NURSING_A1A2, NURSING_A3A4, NURSING_B1),
    101: (PHARMACY_SUBJECTS, PHARMACY_CHAPTERS, PHARMACY_A1A2, [], []),
}


def build(path, subjects, chapters, a1a2, a3a4, b1):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.executescript(SCHEMA)
    db.executemany("INSERT INTO subject VALUES (?,?,?,?,?)", subjects)
    db.executemany("INSERT INTO chapter VALUES (?,?,?,?)", chapters)
    db.executemany("INSERT INTO A1A2 (body,A,B,C,D,E,rightAnswer,des,chapterID) VALUES (?,?,?,?,?,?,?,?,?)", a1a2)
    for statement, chapter, atts in a3a4:
        case = db.execute("INSERT INTO A3A4 (statement,chapterID) VALUES (?,?)", (statement, chapter)).lastrowid
        db.executemany("INSERT INTO A3A4att (A3A4ID,body,A,B,C,D,E,rightAnswer,des) VALUES (?,?,?,?,?,?,?,?,?)",
                       [(case,) + att for att in atts])
    for options, chapter, atts in b1:
        group = db.execute("INSERT INTO B1 (A,B,C,D,E,chapterID) VALUES (?,?,?,?,?,?)", options + (chapter,)).lastrowid
        db.executemany("INSERT INTO B1att (B1ID,body,rightAnswer,des) VALUES (?,?,?,?)", [(group,) + att for att in atts])
    db.commit()
    db.execute("VACUUM")
    db.close()


for subject, data in PACKAGES.items():
    build("%d.db3" % subject, *data)
