/*
 * Cuts an SQL text into statements by consuming the Keyword queue from Searcher front to back.
 * split takes one keyword at a time: a create procedure head goes to function, a crudHead
 * statement head goes to crud, and a comment opener discards keywords up to its closer. Each
 * non-empty slice, from a head's position through the end of its closing token, is collected. crud
 * and function track open quotes, brackets, comments and begin blocks on their own stacks, so a
 * ";" or end inside them does not end the statement.
 */
package com.solretec.pub.db.splitsql2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * 
 * @Description:(根据找出的关键字进行分离sql语句)
 */
public class Separator {
	
	/**
	 * 语法配置
	 */
	private Map<String, String> syntax = Config.getInstance().getSyntax();
	private Set<String> crudHead = Config.getInstance().getCrudHead();
	private Set<String> sqlHead = Config.getInstance().getSqlHead();
	private Set<String> specialSyntax = Config.getInstance().getSpecialSyntax();
	private Stack<Keyword> crudStack = new Stack<Keyword>();
	private Stack<Keyword> functionStack = new Stack<Keyword>();
	
	private LinkedList<Keyword> keywords;
	private String sqls;
	
	public Separator(List<Keyword> keywords, String sqls) {
		super();
		// The list must be a LinkedList, as Searcher.findKeyword returns, or the cast throws;
		// split empties it.
		this.keywords = (LinkedList<Keyword>) keywords;
		this.sqls = sqls;
	}

	/**
	 * 
	 * @Description:(分割出sql的抽象方法)
	 */
	public List<String> split(){ 
		List<String> list = new LinkedList<String>();	//最终的结果集
		Set<String> keySet = syntax.keySet();
		boolean isHead = false;
		while(!keywords.isEmpty()){
			Keyword keyword = keywords.remove(0);		//从键值队列集合中取出第一个键值对
			Iterator<String> iterator = keySet.iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				if(key.equals(keyword.getKey())){
					isHead = true;
					break;
				}
			}
			if(isHead){
				String head = keyword.getKey();
				String sql = "";
				// The head is put back so function or crud sees it first; a keyword opening none
				// of these forms, such as a stray ";" or end, is just dropped.
				if("create procedure ".equalsIgnoreCase(head)){
					keywords.addFirst(keyword);
					sql = function();
				} else if(isCrud(keyword)){
					keywords.addFirst(keyword);
					sql = crud();
				} else if("--".equals(keyword.getKey())){	//如果包含--一行注释则去掉直到\n
					// Drops queued keywords through the next "\n" so tokens inside the line
					// comment start nothing; with no "\n" left the queue is emptied.
					removeFromKeywords("\n");
				} else if("/*".equals(keyword.getKey())){
					removeFromKeywords("*/");
				}
				
				if(!"".equals(sql)){
					list.add(sql);
				}
			}
		}
		return list;
	}
	
	/**
	 * @Description: (判断该关键字是否为增删改查对应的语句模板)
	 * @param keyword
	 * @return
	 */
	private boolean isCrud(Keyword keyword){
		String key = keyword.getKey();
		Iterator iterator = crudHead.iterator();
		while(iterator.hasNext()){
			String head = (String)iterator.next();
			if(head.equalsIgnoreCase(key)){
				return true;
			}
		}
		return false;
	}
	
	
	
	/**
	 * @Description: (crud语句切分)
	 */
	private String crud(){
		String sql = "";
		clearStack(crudStack);
		while(!keywords.isEmpty()){
			Keyword keyword = keywords.remove(0);
			// With an empty stack the keyword is pushed as it stands, so the statement head goes
			// in first; once the stack holds entries every keyword runs through the checks below.
			if("\n".equals(keyword) || ";".equals(keyword) ||!crudStack.isEmpty()){
				Keyword tail = keyword;
				if(searchAndHandleDomainSyntax(crudStack, tail)
						|| searchAndHandleCommentSyntax(crudStack, tail)
						|| isDuplicateHeadOrFunctionKeyWord(crudStack, tail)){
					continue;
				}
				Keyword head = crudStack.pop();
				/**
				 * 拿当前栈顶元素来和键值集合进行匹配
				 * = 匹配成功出栈进行切分
				 * ！= 匹配失败压栈数据入栈
				 */
				if(head.getMatch() != null && head.getMatch().equals(tail.getKey())){
					if(	have(crudStack, "'") || have(crudStack, "(") ||
						have(crudStack, "/*") || have(crudStack, "--") ||
						have(crudStack, "\"")){
						crudStack.push(head);
						crudStack.push(tail);
						continue;
					}
					sql = slicing(sqls, head, tail);
					break;
				}else{
					crudStack.push(head);
					crudStack.push(tail);
				}
			}else{
				crudStack.push(keyword);
			}
		}
		
		clearStack(crudStack);
		
		return sql;
	}
	
	/**
	 * @Description: (function语句切分)
	 */
	private String function(){
		String sql = "";
		Keyword head = keywords.remove(0);
		clearStack(functionStack);
		while (!keywords.isEmpty()){
			Keyword tail = keywords.remove(0);
			if(isSpecialSyntax(tail.getKey())){
				continue;
			}else if("begin".equalsIgnoreCase(tail.getKey()) && functionStack.isEmpty()){
				functionStack.push(tail);
			}else if("begin".equalsIgnoreCase(tail.getKey())){
				functionStack.push(tail);
			}else if(isCrud(tail)){
				keywords.addFirst(tail);
				// The nested statement is consumed so its ";" and quotes never reach this loop;
				// its text is not kept.
				crud();
				continue;
			}else if("end".equalsIgnoreCase(tail.getKey())){
				removeBegin(functionStack);
			}
			
			// For "create procedure p() begin select 1; end" the brackets are skipped, begin is
			// pushed, crud consumes the select through its ";", and end empties the stack, so the
			// slice runs from create through end. Another create procedure met before any begin
			// ends the slice at once, as the stack is still empty.
			if(functionStack.isEmpty()){
				sql = slicing(sqls, head, tail);
				break;
			}
		}
		
		clearStack(functionStack);
		return sql;
	}
	
	/**
	 * 
	 * @Description:(判断是否为编写sql出现的一些重复关键字)
	 * @param stack
	 * @param curKeyword
	 * @return
	 */
	private boolean isDuplicateHeadOrFunctionKeyWord(Stack<Keyword> stack, Keyword curKeyword){
		// Only while a statement is open: a second select, begin or end inside it is ignored
		// rather than compared with the head.
		if(stack.size() > 0){
			String keyword = curKeyword.getKey();
			Iterator iterator = sqlHead.iterator();
			while(iterator.hasNext()){
				String head = (String)iterator.next();
				if(head.equalsIgnoreCase(keyword)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * @Description: (判断是否为特殊的语法行：如：(, ), --, \n, /*, * /, ', ", `)
	 * @param str
	 * @return
	 */
	private boolean isSpecialSyntax(String str){
		Iterator iterator = specialSyntax.iterator();
		while(iterator.hasNext()){
			String special = (String)iterator.next();
			if(special.equals(str)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @Description: (查找并处理与单词引用相关的字符)
	 * @param stack
	 * @param curKeyword
	 * @return
	 */
	private boolean searchAndHandleDomainSyntax(Stack<Keyword> stack, Keyword curKeyword){
		String keyword = curKeyword.getKey();
		// A ")" pops back to and including the nearest "("; each quote kind toggles, the first
		// push and the second pop back through it.
		if(")".equals(keyword)){
			remove(stack, "(");
			return true;
		} else if("\"".equals(keyword)){
			if(have(stack, "\"")){
				remove(stack, "\"");
			}else{
				stack.push(curKeyword);
			}
			return true;
		} else if("'".equals(keyword)){
			if(have(stack, "'")){
				remove(stack, "'");
			}else{
				stack.push(curKeyword);
			}
			return true;
		} else if("`".equals(keyword)){
			if(have(stack, "`")){
				remove(stack, "`");
			}else{
				stack.push(curKeyword);
			}
			return true;
		}
		return false;
		}
	
	/**
	 * @Description: (搜索语句中特殊语法)
	 * @param stack
	 * @param curKeyword
	 * @return
	 */
	private boolean searchAndHandleCommentSyntax(Stack<Keyword> stack, Keyword curKeyword){
		String keyword = curKeyword.getKey();
		if("*/".equals(keyword)){
			remove(stack, "/*");
			return true;
		} else if("--".equals(keyword)){
			stack.push(curKeyword);
			return true;
		} else if("\n".equals(keyword)){
			if(have(stack, "--")){
				remove(stack, "--");
			}
			return true;
			}
		return false;
	}

	/**
	 * @Description: (判断stack中是否包含有headSyntax)
	 * @param stack
	 * @param headSyntax
	 * @return
	 */
	private boolean have(Stack<Keyword> stack, String headSyntax){
		boolean have = false;
		// Scans a copy, so the stack stays unchanged, and looks at every entry, not only the top.
		Stack<Keyword> tmp = new Stack<Keyword>();
		tmp.addAll(stack);
		while(!tmp.isEmpty()){
			Keyword kw = tmp.pop();
			if(headSyntax.equals(kw.getKey())){
				have = true;
				break;
			}
		}
		return have;
	}
	
	/**
	 * @Description: (讲stack中headSyntax单词移除)
	 * @param stack
	 * @param headSyntax
	 */
	private void remove(Stack<Keyword> stack, String headSyntax){
		// Pops through the first entry with the key, discarding whatever lay above it; if none has
		// it the stack ends empty.
		while(!stack.isEmpty()){
			Keyword kw = stack.pop();
			if(headSyntax.equals(kw.getKey())){
				break;
			}
		}
	}
	
	/**
	 * @Description: (将begin语句从stack中移除)
	 * @param stack
	 */
	private void removeBegin(Stack<Keyword> stack){
		while(!stack.isEmpty()){
			Keyword kw = stack.pop();
			if("begin".equalsIgnoreCase(kw.getKey())){
				break;
			}
		}
	}
	
	private void removeFromKeywords(String str){
		while(!keywords.isEmpty()){
			Keyword keyword = keywords.remove(0);
			if(str.equals(keyword.getKey())){
				break;
			}
		}
	}
	
	

	/**
	 * @Description:(对语句进行切分)
	 * @param sqls
	 * @param head
	 * @param tail
	 * @return
	 */
	private String slicing(String sqls, Keyword head, Keyword tail){
		// Inclusive of the tail token: a head at 0 and ";" at 20 give characters 0 to 20.
		return sqls.substring(head.getIndex(), tail.getIndex() + tail.getKey().length());
	}
	
	/**
	 * @Description: (将stack清空)
	 * @param stack
	 */
	private void clearStack(Stack<Keyword> stack){
		while(!stack.isEmpty()){
			stack.pop();
		}
	}
}
