/*
 * Equipment kinds; each name is a required pattern-file key, and order sets match precedence.
 */
package smart.identifier;

public enum EquipmentType {
	CHAVE,
	DISJUNTOR,
	CHAVE_FUSIVEL,
	RELIGADOR,
	TERMINAL,
	LT,
	BANCO_DE_CAPACITOR,
	TRANSFORMADOR,
	BARRAMENTO,
	LINK,
	REATOR,
	TRAFO_TERRA,
	COMPENSADOR_SINCRONO,
	COMPENSADOR_ESTATICO,
	ENROLAMENTO,
	GERADOR,
	SUBESTACAO;
}
