/*
 * Заглушка (stand-in) нативной библиотеки проверки пачек ФСЗН checklib (checklib.dll / libchecklib.so).
 * Настоящая библиотека - программа фонда, её нет; здесь только три функции из 002_flk jna/Checklib.java,
 * настоящих проверок нет: 0, если пачка и данные salary.sdpu есть и не пусты, иначе код ошибки
 * и короткий ответ в UTF-8. Буфер ответа принадлежит библиотеке (статический текст: ControlDll
 * его только читает и не освобождает). Соглашение о вызове - cdecl (Checklib extends Library).
 * Сборка: gcc -shared -fPIC -o stubs/checklib/libchecklib.so stubs/checklib/checklib.c
 */
#include <stdio.h>
#include <string.h>

static const char MSG_PACK[] = "Пачка отсутствует или пуста";
static const char MSG_SALARY[] = "Нет данных о средней и минимальной заработной плате (salary.sdpu)";

static int answer(int code, const char *msg, char **p_answer, int *size_answer)
{
	if (p_answer) *p_answer = (char *) msg;
	if (size_answer) *size_answer = (int) strlen(msg);
	return code;
}

static int check(const char *body, int size, long salary_size, char **p_answer, int *size_answer)
{
	if (!body || size <= 0) return answer(1, MSG_PACK, p_answer, size_answer);
	if (salary_size <= 0) return answer(2, MSG_SALARY, p_answer, size_answer);
	return answer(0, "", p_answer, size_answer);
}

const char *GET_VERSION(void)
{
	return "stub-1.0";
}

int CHECKFILE_FOR_WEBSERVICE_EX(const char *p_part, const char *p_body, int size, const char *p_clspath,
		const char *shortclasspath, char **AnswerPointer, int *size_Answer)
{
	long salary_size = -1;
	FILE *f = p_clspath ? fopen(p_clspath, "rb") : NULL;
	(void) p_part; (void) shortclasspath;
	if (f) {
		if (fseek(f, 0, SEEK_END) == 0) salary_size = ftell(f);
		fclose(f);
	}
	return check(p_body, size, salary_size, AnswerPointer, size_Answer);
}

int CHECKFILE_FOR_WEBSERVICE_SALARY(const char *p_part, const char *p_body, int size, const char *p_salarysdpu,
		int size_salarysdpu, const char *shortclasspath, char **AnswerPointer, int *size_Answer)
{
	(void) p_part; (void) shortclasspath;
	return check(p_body, size, p_salarysdpu ? size_salarysdpu : 0, AnswerPointer, size_Answer);
}
